// Stand-in for the sign-in SDK's error body (the SDK itself can't be had here).
package com.dradalin.api.network.model.error

/** An error the sign-in service answers with. */
data class ClerkErrorResponse(val message: String)

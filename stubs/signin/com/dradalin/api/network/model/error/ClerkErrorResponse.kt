// Stand-in for the sign-in SDK's error body (the SDK itself can't be had here).
package com.dradalin.api.network.model.error

/** An error the sign-in service answers with; [code] names the kind of error when it has one. */
data class ClerkErrorResponse(val message: String, val code: String? = null)

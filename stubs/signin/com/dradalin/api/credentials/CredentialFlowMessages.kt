// Stand-in for the sign-in SDK's credential-manager error texts (the SDK itself can't be had here).
package com.dradalin.api.credentials

import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult

/** The text to show for a failed passkey or credential flow. */
fun getResolvedCredentialFlowMessage(failure: ClerkResult.Failure<ClerkErrorResponse>): String? = failure.error?.message

// Stand-in for the sign-in SDK's error-message helpers on a failed result (the SDK itself can't be had here).
package com.dradalin.api.network.serialization

import com.dradalin.api.network.model.error.ClerkErrorResponse

private const val UNKNOWN_ERROR = "Something went wrong"

/** The message of a failure, or a generic text when the failure carries none. */
fun ClerkResult.Failure<*>.getErrorMessage(): String =
    (error as? ClerkErrorResponse)?.message?.takeIf { it.isNotBlank() } ?: UNKNOWN_ERROR

/** The service's own message of a failure, or null. */
@JvmName("errorMessageOf")
fun getErrorMessage(result: ClerkResult.Failure<ClerkErrorResponse>): String? = result.error?.message

val ClerkResult.Failure<ClerkErrorResponse>.errorMessage: String?
    @JvmName("errorMessageOfFailure") get() = error?.message

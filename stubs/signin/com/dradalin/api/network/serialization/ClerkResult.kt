// Stand-in for the sign-in SDK's result type (the SDK itself can't be had here).
package com.dradalin.api.network.serialization

/** The outcome of a sign-in service call: a value, or the service's error. */
sealed class ClerkResult<out T, out E> {
    data class Success<T>(val value: T) : ClerkResult<T, Nothing>()
    data class Failure<E>(val error: E?) : ClerkResult<Nothing, E>()
}

/*
 * Sets the view model's state to an error carrying the message taken from a failed sign-up, and no
 * failure is treated as a cancellation.
 */
package com.dradalin.ui.auth

import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.ui.auth.AuthStartViewModel.AuthState

internal suspend fun signUpFailure(model: AuthStartViewModel, result: ClerkResult.Failure<ClerkErrorResponse>) {
  model._state.value = AuthState.Error(getErrorMessage(result))
}

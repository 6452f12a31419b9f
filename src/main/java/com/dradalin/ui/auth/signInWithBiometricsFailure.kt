/*
 * Sets the view model's state after a failed biometric sign-in, treating a credential cancellation
 * as a return to idle rather than as an error.
 */
package com.dradalin.ui.auth

import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.ui.auth.AuthStartViewModel.AuthState

internal suspend fun signInWithBiometricsFailure(model: AuthStartViewModel, result: ClerkResult.Failure<ClerkErrorResponse>) {
  model._state.value =
    if (result.isBiometricCredentialCancellation()) {
      AuthState.Idle
    } else {
      AuthState.Error(getErrorMessage(result))
    }
}

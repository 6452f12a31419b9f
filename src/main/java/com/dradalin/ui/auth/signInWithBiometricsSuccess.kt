/*
 * Sets the view model's state to the sign-in success state after a successful biometric sign-in.
 */
package com.dradalin.ui.auth

import com.dradalin.api.signin.SignIn
import com.dradalin.ui.auth.AuthStartViewModel.AuthState

internal suspend fun signInWithBiometricsSuccess(model: AuthStartViewModel, signIn: SignIn) {
  model._state.value = AuthState.Success.SignInSuccess(signIn)
}

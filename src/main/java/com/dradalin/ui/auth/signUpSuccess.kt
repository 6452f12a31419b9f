/*
 * Sets the view model's state to the sign-up success state after a completed sign-up.
 */
package com.dradalin.ui.auth

import com.dradalin.api.signup.SignUp
import com.dradalin.ui.auth.AuthStartViewModel.AuthState

internal suspend fun signUpSuccess(model: AuthStartViewModel, signUp: SignUp) {
  model._state.value = AuthState.Success.SignUpSuccess(signUp)
}

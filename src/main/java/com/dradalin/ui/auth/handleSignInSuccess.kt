/*
 * Wraps a completed sign-in in the success state and returns it without writing any view model
 * state.
 */
package com.dradalin.ui.auth

import com.dradalin.api.signin.SignIn
import com.dradalin.ui.auth.AuthStartViewModel.AuthState

internal suspend fun handleSignInSuccess(signIn: SignIn) = AuthState.Success.SignInSuccess(signIn)

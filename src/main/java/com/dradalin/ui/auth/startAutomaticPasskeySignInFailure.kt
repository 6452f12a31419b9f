/*
 * Sets the view model's state to an error after a failed automatic passkey sign-in, with the
 * message built by the credential-flow resolver.
 */
package com.dradalin.ui.auth

import com.dradalin.api.credentials.getResolvedCredentialFlowMessage
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.signin.SignIn
import com.dradalin.ui.auth.AuthStartViewModel.AuthState

internal suspend fun startAutomaticPasskeySignInFailure(model: AuthStartViewModel, result: ClerkResult<SignIn, ClerkErrorResponse>) {
  model._state.value = AuthState.Error(
    getResolvedCredentialFlowMessage(result as ClerkResult.Failure<ClerkErrorResponse>),
  )
}

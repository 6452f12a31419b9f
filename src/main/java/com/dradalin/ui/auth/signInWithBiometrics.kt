/*
 * Runs the biometric credential sign-in, then passes the result to the matching success or failure
 * handler, and those handlers write the view model's state.
 */
package com.dradalin.ui.auth

import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// State updates are posted on the main dispatcher.
internal suspend fun signInWithBiometrics(promptTitle: String, subtitle: String, model: AuthStartViewModel) {
  // This call runs on the caller's dispatcher, and only the state writes below switch to Main.
  val result = Clerk.biometricCredentials.signIn(promptTitle = promptTitle, promptSubtitle = subtitle)
  when (result) {
    is ClerkResult.Success -> withContext(Dispatchers.Main) {
      signInWithBiometricsSuccess(model, result.value)
    }
    is ClerkResult.Failure -> withContext(Dispatchers.Main) {
      signInWithBiometricsFailure(model, result)
    }
  }
}

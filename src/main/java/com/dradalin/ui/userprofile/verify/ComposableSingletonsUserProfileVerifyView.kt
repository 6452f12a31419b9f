/*
 * Holds fixed composable lambdas that render the verify view in email or Totp mode, each bare and
 * also wrapped in ClerkMaterialTheme.
 */
package com.dradalin.ui.userprofile.verify

import androidx.compose.runtime.Composable
import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.ui.theme.ClerkMaterialTheme

/** Shared composable lambdas for [UserProfileVerifyView]. */
object `ComposableSingletons$UserProfileVerifyViewKt` {
  internal val emailMode: @Composable (() -> Unit) = {
    UserProfileVerifyView(mode = Mode.Email(emailAddress = EmailAddress(id = "id", emailAddress = "user@email.com")))
  }

  /**
   * Passes emailMode itself as the content, so the themed and bare versions render the same view.
   */
  internal val emailModeThemed: @Composable (() -> Unit) = {
    ClerkMaterialTheme(content = emailMode)
  }

  internal val totpMode: @Composable (() -> Unit) = {
    UserProfileVerifyView(mode = Mode.Totp)
  }

  internal val totpModeThemed: @Composable (() -> Unit) = {
    ClerkMaterialTheme(content = totpMode)
  }
}

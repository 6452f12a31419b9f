/*
 * Holds fixed composable lambdas that render the verify bottom sheet content in each mode, with
 * empty lambdas for both function arguments.
 */
package com.dradalin.ui.userprofile.verify

import androidx.compose.runtime.Composable
import com.dradalin.api.emailaddress.EmailAddress

/** Shared composable lambdas for [UserProfileVerifyBottomSheetContent]. */
object `ComposableSingletons$UserProfileVerifyBottomSheetContentKt` {
  /**
   * Email mode carries an address, so a sample one is built inline.
   */
  internal val emailMode: @Composable (() -> Unit) = {
    UserProfileVerifyBottomSheetContent(
      mode =
        VerifyBottomSheetMode.Email(
          emailAddress = EmailAddress(id = "id", emailAddress = "user@email.com")
        ),
      {},
    ) {}
  }

  internal val totpMode: @Composable (() -> Unit) = {
    UserProfileVerifyBottomSheetContent(mode = VerifyBottomSheetMode.Totp, {}) {}
  }
}

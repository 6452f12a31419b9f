package com.dradalin.ui.userprofile.verify

import androidx.compose.runtime.Composable
import com.dradalin.api.emailaddress.EmailAddress

/** Shared composable lambdas for [UserProfileVerifyBottomSheetContent]. */
object `ComposableSingletons$UserProfileVerifyBottomSheetContentKt` {
  /**
   * Email mode with a fixed sample address; both callbacks are no-ops, so interacting changes
   * nothing.
   */
  internal val `lambda$601089252`: @Composable (() -> Unit) = {
    UserProfileVerifyBottomSheetContent(
      mode =
        VerifyBottomSheetMode.Email(
          emailAddress = EmailAddress(id = "id", emailAddress = "user@email.com")
        ),
      {},
    ) {}
  }

  /**
   * TOTP mode takes no address.
   */
  internal val `lambda$1015250299`: @Composable (() -> Unit) = {
    UserProfileVerifyBottomSheetContent(mode = VerifyBottomSheetMode.Totp, {}) {}
  }
}

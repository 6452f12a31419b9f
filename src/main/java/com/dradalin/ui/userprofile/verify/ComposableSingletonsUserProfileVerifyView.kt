package com.dradalin.ui.userprofile.verify

import androidx.compose.runtime.Composable
import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.ui.theme.ClerkMaterialTheme

/** Shared composable lambdas for [UserProfileVerifyView]. */
object `ComposableSingletons$UserProfileVerifyViewKt` {
  internal val `lambda$-1349357329`: @Composable (() -> Unit) = {
    UserProfileVerifyView(mode = Mode.Email(emailAddress = EmailAddress(id = "id", emailAddress = "user@email.com")))
  }

  /**
   * The email-mode lambda is read when this runs, not when the object is built, so declaration
   * order does not matter.
   */
  internal val `lambda$1513468458`: @Composable (() -> Unit) = {
    ClerkMaterialTheme(content = `lambda$-1349357329`)
  }

  internal val `lambda$-149934010`: @Composable (() -> Unit) = {
    UserProfileVerifyView(mode = Mode.Totp)
  }

  /**
   * TOTP mode gets the same ClerkMaterialTheme wrapping.
   */
  internal val `lambda$795499521`: @Composable (() -> Unit) = {
    ClerkMaterialTheme(content = `lambda$-149934010`)
  }
}

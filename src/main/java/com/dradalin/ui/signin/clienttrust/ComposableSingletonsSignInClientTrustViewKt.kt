package com.dradalin.ui.signin.clienttrust

import androidx.compose.runtime.Composable
import com.dradalin.api.network.model.factor.Factor

/** Sample content showing the client trust view for an email code factor. */
internal val emailCodeClientTrust: @Composable () -> Unit =
  @Composable {
    val factor =
      Factor(
        type = "email_code",
        email_address = "user@example.com",
      )
    // The verify callback is empty, so using this sample never starts any verification.
    SignInClientTrustView(
      factor = factor,
      onVerifyFactor = {},
    )
  }

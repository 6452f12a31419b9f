package com.dradalin.ui.userprofile.security.password

import androidx.compose.runtime.Composable

/** New-password view for the add action with a sample password and no-op callbacks. */
internal val newPasswordViewContent: @Composable () -> Unit =
  @Composable {
    // The password is a fixed literal, and edits are never fed back into it.
    UserProfileNewPasswordViewImpl(
      action = PasswordAction.Add,
      password = "MySecretPassword123",
      onBack = {},
      onSave = {},
      onPasswordChange = {},
    )
  }

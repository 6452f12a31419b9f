/*
 * Stores one composable lambda, created once, that renders the current-password view in its reset
 * mode inside a themed container.
 */
package com.dradalin.ui.userprofile.security.password

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dradalin.ui.theme.ClerkMaterialTheme

/** Current-password view for the reset action, drawn on the theme background with no-op callbacks. */
internal val currentPasswordViewContent: @Composable () -> Unit =
  @Composable {
    // The Box paints the theme background color behind the view and pins it to the top start
    // corner.
    Box(
      modifier = Modifier.background(ClerkMaterialTheme.colors.background),
      contentAlignment = Alignment.TopStart,
    ) {
      // Both callbacks ignore their arguments, so anything the view reports through them is
      // discarded.
      UserProfileCurrentPasswordViewImpl(
        action = PasswordAction.Reset,
        onBack = {},
        onAction = { _, _ -> },
      )
    }
  }

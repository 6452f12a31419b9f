/*
 * Holds one composable lambda that shows the code input field on the theme background, pushed down
 * by a top padding, for display only.
 */
package com.dradalin.ui.core.input

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dradalin.ui.core.dimens.dp12
import com.dradalin.ui.theme.ClerkMaterialTheme

internal object `ComposableSingletons$ClerkCodeInputFieldKt` {

  internal val codeInputField: @Composable () -> Unit =
    @Composable {
      Box(
        modifier =
          Modifier.background(ClerkMaterialTheme.colors.background).padding(top = dp12),
        contentAlignment = Alignment.TopStart,
      ) {
        // Both callbacks are no-ops, so typing and confirming change nothing here.
        ClerkCodeInputField(onValueChange = {}, onValueConfirmed = {})
      }
    }
}

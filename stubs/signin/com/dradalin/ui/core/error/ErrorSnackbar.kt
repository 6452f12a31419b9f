// Stand-in for the sign-in SDK's error snackbar (the SDK itself can't be had here).
package com.dradalin.ui.core.error

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import com.dradalin.ui.theme.ClerkMaterialTheme

/** Shows the messages of [snackbarHostState] on the theme's danger colour. */
@Composable
fun ClerkErrorSnackbar(snackbarHostState: SnackbarHostState) {
    SnackbarHost(snackbarHostState) {
        Snackbar(it, containerColor = ClerkMaterialTheme.colors.danger, contentColor = ClerkMaterialTheme.colors.primaryForeground)
    }
}

package com.dradalin.ui.userprofile.custom

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dradalin.ui.core.appbar.ClerkTopAppBar
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * Themed wrapper that provides a top bar with a back button for custom destinations inside
 * [com.dradalin.ui.userprofile.UserProfileView].
 *
 * @param onBackPressed Callback invoked when the back button is pressed.
 * @param title Title for the custom destination.
 * @param content The custom destination content.
 */
@Composable
public fun UserProfileCustomDestination(
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    content: @Composable () -> Unit,
) {
    // The theme wraps the Scaffold so that the ClerkMaterialTheme.colors reads below happen inside
    // this theme, whatever theme the caller uses.
    ClerkMaterialTheme {
        // The top bar and container share one background color. The content gets the Scaffold's
        // inner padding, so it starts below the bar instead of under it.
        Scaffold(
            modifier = modifier.fillMaxSize(),
            topBar = {
                ClerkTopAppBar(
                    onBackPressed = onBackPressed,
                    hasLogo = false,
                    title = title,
                    backgroundColor = ClerkMaterialTheme.colors.background,
                )
            },
            containerColor = ClerkMaterialTheme.colors.background,
        ) { innerPadding ->
            Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) { content() }
        }
    }
}

// Stand-in for the sign-in SDK's top app bar (the SDK itself can't be had here).
package com.dradalin.ui.core.appbar

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.dradalin.ui.R
import com.dradalin.ui.theme.ClerkMaterialTheme

/** A Material top bar with the title (or the logo) and, when there is a back action, a back button. */
@Composable
fun ClerkTopAppBar(
    onBackPressed: () -> Unit = {},
    onNavigationIconClicked: () -> Unit = onBackPressed,
    hasLogo: Boolean = false,
    hasBackButton: Boolean = true,
    title: String? = null,
    titleText: String? = title,
    backgroundColor: Color = ClerkMaterialTheme.colors.background,
) {
    val backAction = resolveBackAction(hasBackButton, usesHostBackAction = false, onNavigationIconClicked, null)
    TopAppBar(
        title = {
            if (hasLogo) Icon(painterResource(R.drawable.ic_clerk_logo_compact), contentDescription = null)
            else titleText?.let { Text(it, style = ClerkMaterialTheme.typography.titleMedium) }
        },
        navigationIcon = {
            backAction?.let { IconButton(onClick = it) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) } }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor),
    )
}

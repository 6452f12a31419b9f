// Stand-in for the sign-in SDK's sign-in screen scaffold (the SDK itself can't be had here).
package com.dradalin.ui.core.scaffold

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.dimens.dp8
import com.dradalin.ui.theme.ClerkMaterialTheme

/** A sign-in screen: back button, optional logo, title, subtitle, description and identifier row above [content]. */
@Composable
fun ClerkThemedAuthScaffold(
    title: String,
    modifier: Modifier = Modifier,
    snackbarHostState: SnackbarHostState = remember { SnackbarHostState() },
    description: String? = null,
    subtitle: String? = null,
    showBrandLogo: Boolean = true,
    onBackPressed: () -> Unit = {},
    showIdentifierRow: Boolean = false,
    identifierText: String? = null,
    onEditIdentifierClick: () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    ClerkMaterialTheme {
        Scaffold(
            modifier = modifier,
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = ClerkMaterialTheme.colors.background,
        ) { padding ->
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = dp24, vertical = dp16),
                verticalArrangement = Arrangement.spacedBy(dp8),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                IconButton(onClick = onBackPressed, modifier = Modifier.align(Alignment.Start)) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
                if (showBrandLogo) Icon(painterResource(R.drawable.ic_clerk_logo_compact), contentDescription = null)
                Text(title, style = ClerkMaterialTheme.typography.titleMedium, color = ClerkMaterialTheme.colors.foreground)
                subtitle?.let { Text(it, color = ClerkMaterialTheme.colors.mutedForeground, textAlign = TextAlign.Center) }
                description?.let { Text(it, color = ClerkMaterialTheme.colors.mutedForeground, textAlign = TextAlign.Center) }
                if (showIdentifierRow && identifierText != null) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(identifierText, color = ClerkMaterialTheme.colors.foreground)
                        IconButton(onClick = onEditIdentifierClick) { Icon(Icons.Filled.Edit, contentDescription = null) }
                    }
                }
                content()
            }
        }
    }
}

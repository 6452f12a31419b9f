/*
 * Holds one shared composable lambda that draws a 24dp cross icon, labeled with the localized
 * close string for accessibility.
 */
package com.dradalin.ui.userprofile.account

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.theme.ClerkMaterialTheme

internal object `ComposableSingletons$UserProfileDismissButtonKt` {

    val closeIcon: @Composable () -> Unit = @Composable {
        // The fourth positional argument is the tint, so the theme foreground color overrides
        // whatever content color the parent provides.
        Icon(
            painterResource(R.drawable.ic_cross),
            stringResource(
                R.string.close,
            ),
            Modifier.size(dp24),
            ClerkMaterialTheme.colors.foreground,
        )
    }
}

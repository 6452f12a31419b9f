// Stand-in for the sign-in SDK's icon row of the account screen (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.account

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.theme.ClerkMaterialTheme

@Composable
internal fun UserProfileIconActionRow(@DrawableRes iconResId: Int, title: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = dp24, vertical = dp16),
        horizontalArrangement = Arrangement.spacedBy(dp16),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(painterResource(iconResId), contentDescription = null, tint = ClerkMaterialTheme.colors.mutedForeground)
        Text(title, color = ClerkMaterialTheme.colors.foreground, style = ClerkMaterialTheme.typography.bodyLarge)
    }
}

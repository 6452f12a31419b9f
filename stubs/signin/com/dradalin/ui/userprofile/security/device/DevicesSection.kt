// Stand-in for the sign-in SDK's active devices section (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.security.device

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dradalin.api.session.Session
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.collections.immutable.ImmutableList

/** One row per session with the device it was last active on and a sign-out button. */
@Composable
fun UserProfileDevicesSection(sessions: ImmutableList<Session>, onSignOut: (Session) -> Unit) {
    Column {
        Text("ACTIVE DEVICES", Modifier.padding(horizontal = dp24, vertical = dp16), color = ClerkMaterialTheme.colors.mutedForeground)
        sessions.forEach { session ->
            Row(Modifier.fillMaxWidth().padding(horizontal = dp24), verticalAlignment = Alignment.CenterVertically) {
                Text(session.latestActivity ?: session.id, color = ClerkMaterialTheme.colors.foreground)
                Spacer(Modifier.weight(1f))
                TextButton(onClick = { onSignOut(session) }) { Text("Sign out", color = ClerkMaterialTheme.colors.danger) }
            }
        }
    }
}

package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.Auth
import se.dravanor.app.core.PurchaseEntry
import se.dravanor.app.core.WebHandoff

/** Content of the paywall card: lock headline, subtitle, optional web upgrade button and a sign-in link. */
@Composable
private fun paywallCardContent(
    title: String,
    subtitle: String,
    web: PurchaseEntry.ContinueOnWeb?,
    upgrade: () -> Unit,
    showAuth: MutableState<Boolean>,
) {
    val c = Nano.colors
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
        Icon(Icons.Filled.Lock, contentDescription = null, modifier = Modifier.size(18.dp), tint = c.accent)
        Text(title, style = NanoType.cardHeadline, color = c.textPrimary)
    }
    Text(subtitle, style = NanoType.body, color = c.textSecondary)

    // The web upgrade button shows only when a ContinueOnWeb entry is given, and it stays disabled
    // while WebHandoff.busy is true.
    if (web != null) {
        PrimaryButton(
            web.label,
            onClick = upgrade,
            enabled = !WebHandoff.busy,
            modifier = Modifier.padding(top = Spacing.xs),
        )
        Text(
            web.supporting, style = NanoType.meta, color = c.textMuted,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center, modifier = Modifier.fillMaxWidth(),
        )
    }
    // Signed-out users who already have PRO can open the sign-in flow from here.
    if (!Auth.signedIn) {
        Text(
            "Har du redan PRO? Logga in",
            style = NanoType.body,
            color = c.accent,
            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
                .clickable { showAuth.value = true }.minTapTarget().padding(Spacing.md),
        )
    }
}

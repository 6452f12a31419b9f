package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.OpenInBrowser
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.PurchaseEntry
import se.dravanor.app.core.WebHandoff

@Composable
internal fun Eyebrow(icon: ImageVector, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // No content description, since the text beside the icon carries the meaning.
        Icon(icon, null, Modifier.size(14.dp), tint = Nano.colors.accent)
        // uppercase() is locale-independent, so the caption reads the same in every locale.
        Text(text.uppercase(), style = NanoType.caption, color = Nano.colors.accent)
    }
}

// Paywall card with an upgrade button; when the purchase continues on the web,
// the button follows that entry instead.
@Composable
fun PaywallCard(title: String, subtitle: String) {
    val upgrade = rememberUpgradeAction()
    val entry = WebHandoff.entry()
    // Any entry other than ContinueOnWeb, including null, leaves web null and shows the default
    // Pro button.
    val web = entry as? PurchaseEntry.ContinueOnWeb
    // Whether the sign-in dialog is showing.
    var showAuth by rememberSaveable { mutableStateOf(false) }

    InfoCard {
        Eyebrow(Icons.Default.Lock, "Dravanor Pro")
        Text(title, style = NanoType.callout, color = Nano.colors.textPrimary)
        Text(subtitle, style = NanoType.body, color = Nano.colors.textSecondary)
        when {
            web != null -> NanoButton(
                web.label,
                Icons.Default.OpenInBrowser,
                if (showAuth) NanoButtonVariant.Secondary else NanoButtonVariant.Primary,
            ) {
                // With usesAuthSheet set, the tap only opens the sign-in dialog and never calls
                // upgrade(); otherwise it goes straight to the upgrade action.
                if (web.usesAuthSheet) showAuth = true else upgrade()
            }

            else -> NanoButton("See Dravanor Pro", Icons.Default.Lock, onClick = upgrade)
        }
    }
    // The dialog sits outside the card, and its dismiss callback is the only place showAuth
    // returns to false. Because the flag is saveable, an open dialog reappears after activity
    // recreation.
    if (showAuth) {
        AuthDialog {
            showAuth = false
        }
    }
}

@Composable
internal fun InfoCard(content: @Composable () -> Unit) {
    Column(
        Modifier
            .fillMaxWidth()
            .nanoCard()
            .padding(Spacing.base),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        content()
    }
}

private val listPadding = PaddingValues(Spacing.base, Spacing.base, Spacing.base, 120.dp)

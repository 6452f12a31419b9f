/*
 * Compose pieces for content screens: an accent label row, a card container, list padding and a
 * paywall card. PaywallCard reads WebHandoff's current purchase entry to decide whether to show a
 * web upgrade button, and wires it to rememberUpgradeAction. That action chooses, at tap time,
 * between sign-in, the web hand-off and the pricing route, based on Auth.signedIn and the entry.
 * PaywallCard and rememberUpgradeAction each keep their own saveable showAuth flag and AuthDialog,
 * so the sign-in link and the upgrade button open separate dialog instances.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.clickable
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import se.dravanor.app.core.Auth
import se.dravanor.app.core.PurchaseEntry
import se.dravanor.app.core.WebHandoff

@Composable
internal fun Eyebrow(icon: ImageVector, text: String) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        Icon(icon, null, Modifier.size(14.dp), tint = Nano.colors.accent)
        // String.uppercase() uses the invariant locale, so the label's casing does not depend on
        // the device language.
        Text(text.uppercase(), style = NanoType.caption, color = Nano.colors.accent)
    }
}

// Paywall card; when the purchase continues on the web, its upgrade button follows that entry.
@Composable
fun PaywallCard(title: String, subtitle: String) {
    // Calling this also composes the action's own AuthDialog whenever the action's flag is set.
    val upgrade = rememberUpgradeAction()
    // Any entry other than ContinueOnWeb, including null, leaves web null and shows no upgrade
    // button.
    val web = WebHandoff.entry() as? PurchaseEntry.ContinueOnWeb
    // Whether the sign-in dialog is showing.
    val showAuth = rememberSaveable { mutableStateOf(false) }

    InfoCard {
        paywallCardContent(title, subtitle, web, upgrade, showAuth)
    }
    // The dialog is composed after the card, and closing it clears the flag. Because the flag is
    // saveable, an open dialog survives configuration changes.
    if (showAuth.value) {
        AuthDialog {
            showAuth.value = false
        }
    }
}

/**
 * The upgrade action: signed out it opens the sign-in dialog, with a web checkout it starts the
 * hand-off, otherwise it opens the plans.
 */
@Composable
fun rememberUpgradeAction(): () -> Unit {
    val context = LocalContext.current
    val nav = LocalNav.current
    val scope = rememberCoroutineScope()
    var showAuth by rememberSaveable { mutableStateOf(false) }
    if (showAuth) AuthDialog { showAuth = false }
    // Sign-in is checked first, so a signed-out user sees the dialog even when a ContinueOnWeb
    // entry exists, and the hand-off only starts once signed in.
    return {
        when {
            !Auth.signedIn -> showAuth = true
            // The entry is read again at tap time rather than taken from composition. The hand-off
            // runs in the caller's composition scope and is cancelled if that caller leaves
            // composition.
            WebHandoff.entry() is PurchaseEntry.ContinueOnWeb -> scope.launch { WebHandoff.start(context) }
            else -> nav.navigate(Routes.pricing)
        }
    }
}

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

    if (web != null) {
        // The button is disabled while WebHandoff.busy is true, which blocks a second tap while a
        // hand-off is running.
        PrimaryButton(
            web.label,
            onClick = upgrade,
            enabled = !WebHandoff.busy,
            modifier = Modifier.padding(top = Spacing.xs),
        )
        Text(
            web.supporting, style = NanoType.meta, color = c.textMuted,
            textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth(),
        )
    }
    // Signed-out users who already have PRO can open the sign-in flow from here.
    if (!Auth.signedIn) {
        // Because clickable comes before padding in the modifier chain, the tappable area includes
        // the md padding around the text.
        Text(
            "Har du redan PRO? Logga in",
            style = NanoType.body,
            color = c.accent,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
                .clickable { showAuth.value = true }.minTapTarget().padding(Spacing.md),
        )
    }
}

@Composable
internal fun InfoCard(content: @Composable () -> Unit) {
    // The Column stacks content's several top-level children, such as the headline row, subtitle
    // and buttons, with sm spacing between them.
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

/**
 * The padding is base on the start, top and end, with 120.dp at the bottom, so the last list item
 * can scroll that far above the bottom edge.
 */
internal val listPadding = PaddingValues(Spacing.base, Spacing.base, Spacing.base, 120.dp)

package se.dravanor.app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Content of the main top bar: settings, sport switcher, menu and profile actions. */
@Composable
private fun AnimatedVisibilityScope.mainTopBarContent(
    overlay: Boolean,
    c: NanoColors,
    onSettings: () -> Unit,
    onHero: Boolean,
    onMore: () -> Unit,
    onProfile: () -> Unit,
    tint: Color
) = androidx.compose.foundation.layout.Column(
    modifier = Modifier.background(if (overlay) Color.Transparent else c.background),
    verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
    horizontalAlignment = Alignment.Start
) {
    // statusBarsPadding comes before height, so the inset is added outside the fixed bar height:
    // the row is the status bar inset plus Chrome.topBarHeight tall, and the icons stay below the
    // status bar.
    androidx.compose.foundation.layout.Row(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(Chrome.topBarHeight)
            .padding(horizontal = Spacing.xs),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onSettings) {
            Icon(Icons.Filled.Settings, contentDescription = "Inställningar", tint = tint)
        }
        SportSwitcher(onHero = onHero)
        // The weighted spacer takes all leftover width, pushing menu and profile to the trailing
        // edge.
        androidx.compose.foundation.layout.Spacer(Modifier.weight(1f))
        IconButton(onClick = onMore) {
            Icon(Icons.Filled.Menu, contentDescription = "Mer", tint = tint)
        }
        IconButton(onClick = onProfile) {
            // This icon does not use the shared tint. It is white over the hero and the accent
            // color elsewhere, and it is drawn at 28dp.
            Icon(
                imageVector = Icons.Filled.AccountCircle,
                contentDescription = "Profil",
                modifier = Modifier.size(28.dp),
                tint = if (onHero) Color.White else c.accent
            )
        }
    }
}

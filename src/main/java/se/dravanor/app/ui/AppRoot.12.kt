package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.BrightnessAuto
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.LightMode
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.dravanor.app.core.Auth

/**
 * Settings content: the account row, the four-way appearance selector and the footer.
 */
@Composable
private fun SettingsSheet(onAccount: () -> Unit) {
    val c = Nano.colors
    Column(
        modifier = Modifier.padding(horizontal = Spacing.base).padding(bottom = Spacing.xxl),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        Text("Inställningar", color = c.textPrimary, style = NanoType.sectionTitle)
        // Konto-rad
        Row(
            modifier = Modifier.fillMaxWidth().nanoCard().clickable(onClick = onAccount)
                .padding(Spacing.base),
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative icon; the "Konto" text carries the meaning for screen readers.
            Icon(Icons.Filled.AccountCircle, contentDescription = null, tint = c.accent)
            // weight(1f) lets the text take the free width and pushes the arrow to the trailing
            // edge.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Konto", color = c.textPrimary, style = NanoType.cardHeadline)
                Text(if (Auth.signedIn) "Profil, plan och prenumeration" else "Logga in eller skapa konto",
                    color = c.textSecondary, style = NanoType.meta)
            }
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = c.textMuted)
        }
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            Text("UTSEENDE", color = c.textMuted, style = NanoType.caption)
            // 4 lägen: Auto, Ljust, Grå, Svart
            Row(
                modifier = Modifier.fillMaxWidth().clip(CircleShape).background(c.fill).padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // These keys are passed unchanged to Appearance.set and compared with
                // Appearance.mode, so they must match the mode strings Appearance uses.
                listOf(
                    Triple("system", "Auto", Icons.Filled.BrightnessAuto),
                    Triple("light", "Ljust", Icons.Filled.LightMode),
                    Triple("dim", "Grå", Icons.Filled.DarkMode),
                    Triple("black", "Svart", Icons.Filled.Bedtime),
                ).forEach { (key, label, icon) ->
                    // "dark" visas som det svarta läget
                    val selected = Appearance.mode == key || (key == "black" && Appearance.mode == "dark")
                    // The selected pill is always white, so its icon and label are forced black
                    // for contrast under every theme.
                    val tint = if (selected) Color.Black else c.textPrimary
                    // weight(1f) splits the row into four equal-width segments, whatever the label
                    // length.
                    Row(
                        modifier = Modifier.weight(1f)
                            .clip(CircleShape).background(if (selected) Color.White else Color.Transparent)
                            .clickable { Appearance.set(key) }.minTapTarget(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(icon, contentDescription = null, modifier = Modifier.size(15.dp), tint = tint)
                        // The leading space is the only gap between the icon and the label.
                        Text(" $label", fontSize = 14.sp,
                            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal, color = tint)
                    }
                }
            }
        }
        Text("Nano Sport 0.1.0 · Made in Sweden 🇸🇪", color = c.textSecondary, style = NanoType.meta)
    }
}

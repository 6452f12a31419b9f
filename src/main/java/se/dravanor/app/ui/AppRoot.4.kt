package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.dravanor.app.core.Sport
import se.dravanor.app.core.SportStore

/**
 * Pill showing the active sport that opens a menu to switch sport. With onHero it draws white on a
 * translucent fill so it stays readable over the hero.
 */
@Composable
private fun SportSwitcher(onHero: Boolean = false) {
    val colors = Nano.colors
    // fg also tints the border (12% alpha) and the chevron (70% alpha), so the pill keeps one
    // foreground colour.
    val fg = if (onHero) Color.White else colors.textPrimary
    var open by remember { mutableStateOf(false) }
    val active = SportStore.active

    Box {
        // Träffytan ligger på den yttre Boxen (minTapTarget), inte på
        // den täta Row:n med pill-ytan.
        Box(
            modifier = Modifier.minTapTarget().clickable(
                onClickLabel = "Byt sport",
                onClick = { open = true },
            ),
            contentAlignment = Alignment.Center,
        ) {
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (onHero) Color.White.copy(alpha = 0.16f) else colors.fill)
                    .border(0.5.dp, fg.copy(alpha = 0.12f), CircleShape)
                    .padding(horizontal = 12.dp, vertical = 7.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icons have no content description because the label text beside them names
                // the sport.
                Icon(icon(active), null, modifier = Modifier.size(15.dp), tint = fg)
                Text(active.label, color = fg, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                Icon(Icons.Filled.KeyboardArrowDown, null, modifier = Modifier.size(14.dp), tint = fg.copy(alpha = 0.7f))
            }
        }
        // DropdownMenu anchors to the enclosing Box, so the menu drops from the pill.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Every sport is listed. Unavailable ones get the "· snart" suffix and are disabled,
            // so their onClick never sets SportStore.active.
            Sport.entries.forEach { sport ->
                val enabled = sport.isAvailable
                // The active sport shows a checkmark in place of its own icon.
                DropdownMenuItem(
                    text = { Text(if (sport.isAvailable) sport.productName else "${sport.productName} · snart") },
                    onClick = {
                        SportStore.active = sport
                        open = false
                    },
                    leadingIcon = { Icon(if (sport == active) Icons.Filled.Check else icon(sport), null) },
                    enabled = enabled,
                )
            }
        }
    }
}

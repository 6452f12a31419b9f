package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.dravanor.app.core.Destination

/**
 * Flytande flikrad med en flik per destination och en sökknapp till höger.
 */
@Composable
private fun FloatingTabBar(
    selected: Destination,
    onSelect: (Destination) -> Unit,
    onSearch: () -> Unit,
) {
    val c = Nano.colors
    val haptics = LocalHapticFeedback.current
    // Shared by the tab pill and the search button so both get the same look. The shadow comes
    // before the clip so the clip does not cut it off.
    val iosLike = Modifier
        .shadow(16.dp, CircleShape, ambientColor = Color.Black.copy(alpha = 0.2f), spotColor = Color.Black.copy(alpha = 0.2f))
        .clip(CircleShape)
        .background(c.card)
        .border(0.5.dp, c.border.copy(alpha = 0.6f), CircleShape)

    Row(
        Modifier
            .padding(horizontal = Spacing.base)
            .padding(bottom = Spacing.sm)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight gives the tab pill all the width left over after the search button and
        // spacing.
        Row(
            Modifier
                .weight(1f)
                .then(iosLike)
                .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // There is one tab per entry, in declaration order, so adding a destination adds a
            // tab.
            Destination.entries.forEach { dest ->
                val isSelected = dest == selected
                // The weight splits the pill evenly between tabs. The clip comes before clickable
                // so the ripple stays round.
                val tap = Modifier
                    .weight(1f)
                    .clip(CircleShape)
                    .clickable(
                        onClick = {
                            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                            onSelect(dest)
                        },
                    ).semantics {
                        // Screen readers get the tab role and selected state here. Visually, only
                        // colour, size and the label show the selection.
                        role = Role.Tab
                        this.selected = isSelected
                    }
                Column(
                    minTapTarget(tap).padding(vertical = Spacing.xs),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val tint = if (isSelected) c.accent else c.textMuted
                    Icon(
                        imageVector = dest.icon,
                        contentDescription = dest.label,
                        modifier = Modifier.size(if (isSelected) 24.dp else 22.dp),
                        tint = tint,
                    )
                    // Only the selected tab shows its label. Other tabs rely on the icon's
                    // contentDescription.
                    if (isSelected) {
                        Text(
                            dest.label,
                            color = c.accent,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                            maxLines = 1,
                        )
                    }
                }
            }
        }

        val searchTap = Modifier
            .size(56.dp)
            .clickable(
                onClickLabel = "Sök",
                onClick = {
                    haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                    onSearch()
                },
            )
        // The look is applied before the 56 dp size and click, so the search button becomes a 56
        // dp clipped circle.
        Box(
            Modifier
                .then(iosLike)
                .then(searchTap),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.Search, contentDescription = "Sök", tint = c.textPrimary)
        }
    }
}

/*
 * Renders the row for one LazyColumn index. The item at that index is read from items, a tap
 * passes it to onPick, and a row whose slug equals selected gets the accent colour and semi-bold
 * weight. The index must lie within items.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.TeamListItem

/**
 * Row body of the team picker LazyColumn: logo and name, with the selected team highlighted.
 */
internal class TeamPickerItems(
    private val items: List<TeamListItem>,
    private val onPick: (TeamListItem) -> Unit,
    private val selected: String?,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val t = items[index]
        // Remembering the click lambda keyed on onPick and the item keeps the same instance across
        // recompositions, so clickable is not handed a new lambda each time.
        val onClick = remember(onPick, t) { { onPick(t) } }
        val rowModifier =
            Modifier.fillMaxWidth()
                .clickable(onClick = onClick)
                .minTapTarget()
                .padding(horizontal = Spacing.base, vertical = Spacing.sm)
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TeamLogo(t.logoUrl, t.name, size = 28.dp)
            // Colour and font weight use the same slug comparison, so the highlighted row differs
            // in both.
            val color = if (t.slug == selected) Nano.colors.accent else Nano.colors.textPrimary
            Text(t.name, style = NanoType.body, color = color, fontWeight = if (t.slug == selected) FontWeight.SemiBold else FontWeight.Normal)
        }
    }
}

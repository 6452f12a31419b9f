/*
 * Draws the league chips in a horizontally scrolling LazyRow. A chip is selected when its option
 * equals LeagueStore.active, and a tap passes the option to LeagueStore.browse rather than
 * changing any state here.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import se.dravanor.app.core.LeagueStore

/** Ligabytet: ett chip per liga i LeagueStore; ett tryck bläddrar dit. Ligor utan data går inte att välja. */
@Composable
fun LeagueSwitcher() {
    val c = Nano.colors
    val active = LeagueStore.active
    LazyRow(contentPadding = PaddingValues(horizontal = Spacing.base), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        // Items are keyed by name, so every option needs a distinct name, because a repeated key
        // makes the lazy row throw.
        items(LeagueStore.options, key = { it.name }) { o ->
            FilterChip(
                selected = o == active,
                onClick = { LeagueStore.browse(o) },
                label = { Text(o.name, style = NanoType.meta) },
                enabled = o.hasData,
                shape = RoundedCornerShape(Radius.full),
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = c.accent, selectedLabelColor = c.onAccent, labelColor = c.textPrimary,
                ),
            )
        }
    }
}

package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import se.dravanor.app.core.PlayerProfileResponse
import se.dravanor.app.core.SportStore

/** Player profile: header, season statistics, profile metrics, performance chart, recent matches and a shortcut to Scout. */
@Composable
fun PlayerScreen(load: Loader<PlayerProfileResponse>, c: NanoColors, nav: NavController) {
    LoadBox(load, empty = { playerScreenPlaceholder() }) { res ->
        val player = res.player
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
            // Returning from the LazyColumn builder leaves the placeholder as the only item, so
            // nothing below this line runs without a player.
            if (player == null) { item { playerScreenPlaceholder() }; return@LazyColumn }

            item {
                Column(Modifier.fillMaxWidth().nanoCard(0.dp).padding(Spacing.base),
                    verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.md), verticalAlignment = Alignment.CenterVertically) {
                        TeamLogo(player.teamName, player.teamLogoURL, 40)
                        Column(Modifier.weight(1f)) {
                            Text(player.name, color = c.textPrimary, style = NanoType.heading)
                            // listOfNotNull drops missing fields so no separator is left dangling;
                            // with no position and age 23 the line is "teamName · country · 23
                            // år".
                            val line = listOfNotNull(player.teamName, player.country, player.position?.displayName, player.age?.let { "$it år" }).joinToString(" · ")
                            Text(line, color = c.textSecondary, style = NanoType.meta)
                        }
                    }
                    res.form?.let { FormSparkline(it) }
                }
            }

            val s = res.seasonStats
            if (s != null) {
                item {
                    Section("Säsongsstatistik") {
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                            maxItemsInEachRow = 3) {
                            seasonCells(s).forEach { (label, value, accent) ->
                                Column(Modifier.weight(1f).nanoCard().padding(vertical = Spacing.md), horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                    Text(value, color = if (accent) c.accent else c.textPrimary, style = NanoType.statMedium)
                                    Text(label, color = c.textMuted, style = NanoType.meta)
                                }
                            }
                        }
                    }
                }
                // Metrics sit inside the seasonStats branch, so they are hidden whenever season
                // stats are null, even if metrics exist.
                if (res.metrics.isNotEmpty()) {
                    item {
                        Section("Profilkort") {
                            Column(Modifier.fillMaxWidth().nanoCard().padding(Spacing.base),
                                verticalArrangement = Arrangement.spacedBy(Spacing.md), horizontalAlignment = Alignment.Start) {
                                // Reaching the threshold exactly counts as qualified, so 450
                                // minutes against a 450 limit shows the league comparison note.
                                val note = if (s.minutes >= res.qualifyingMinutes)
                                    "Jämförd mot snittet för spelare i ${SportStore.active.league} med minst ${res.qualifyingMinutes} minuter."
                                else "Under kvalgränsen (${res.qualifyingMinutes} min) — tolka percentiler försiktigt."
                                Text(note, color = c.textSecondary, style = NanoType.meta)
                                res.metrics.forEach { MetricBar(it) }
                            }
                        }
                    }
                }
            } else {
                item { Text("Ingen säsongsstatistik ännu", color = c.textMuted, style = NanoType.body, modifier = Modifier.padding(horizontal = Spacing.base)) }
            }

            // The chart gets the list in reverse of the row order below and only appears with at
            // least three matches.
            if (res.matchHistory.size >= 3) item { PerformanceChart(res.matchHistory.reversed()) }

            if (res.matchHistory.isNotEmpty()) {
                item {
                    Section("Senaste matcher") {
                        Column(Modifier.fillMaxWidth().nanoCard()) {
                            res.matchHistory.forEachIndexed { i, m ->
                                MatchHistoryRow(m) { openMatch(nav, m) }
                                // Hairlines go between rows only, so a single match shows no
                                // divider.
                                if (i != res.matchHistory.lastIndex) Hairline()
                            }
                        }
                    }
                }
            }

            item {
                // Padding comes before clickable, so the outer horizontal margin is not tappable
                // and only the card responds.
                Row(Modifier.padding(horizontal = Spacing.base).fillMaxWidth().nanoCard().clickable { nav.navigate("scout") }.minTapTarget().padding(Spacing.base),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
                    // Both icons have no content description because the text already names the
                    // action.
                    Icon(Icons.Filled.TravelExplore, null, tint = c.accent)
                    Text("Jämför i Scout", color = c.textPrimary, style = NanoType.cardHeadline, modifier = Modifier.weight(1f))
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = c.textMuted)
                }
            }
        }
    }
}

/*
 * Shows the Matcher tab for the active league on a three-page horizontal pager, with a row of
 * filter chips above it that both show and drive the current page. Scores and standings are loaded
 * separately, keyed by the league, and each page renders from one of the two loads. A chip tap
 * launches an animated page scroll in the screen's coroutine scope through
 * SegmentedPagerPageScroll. Upcoming and Results both filter the same scores list by isFinished
 * and order it with the start-time comparators. Standings rows are sorted by position, and a
 * tapped row opens its team through the nav controller.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.StandingRow
import se.dravanor.app.core.Time

/**
 * Segment picker options for the match list: upcoming matches (Kommande), results (Resultat)
 * and standings (Tabell).
 */
private enum class Segment(val label: String) {
    /**
     * Each label is the Swedish text shown in the picker. Constant names are used only in code.
     */
    Upcoming("Kommande"), Results("Resultat"), Standings("Tabell");
}

/**
 * Captures a target [page] so the scroll can run later.
 */
internal class SegmentedPagerPageScroll(private val pager: PagerState, private val page: Int) {
  /**
   * Suspends until the animated scroll ends, so it must run inside a coroutine, as the chip's
   * onClick does through the scope remembered by MatchesScreen.
   */
  suspend fun run() = pager.animateScrollToPage(page)
}

/** Matcher efter starttid, tidigast först. */
internal val matchListStartTimeComparator: Comparator<ScoreItem> = compareBy { Time.parse(it.startingAt) }

/** Matcher efter starttid, senast först. */
internal val matchListStartTimeDescendingComparator: Comparator<ScoreItem> =
    compareByDescending { Time.parse(it.startingAt) }

/** Tabellrader efter placering. */
internal val standingRowPositionComparator: Comparator<StandingRow> = compareBy { it.position }

/** The Matcher tab: upcoming matches, results and the table of the active league. */
@Composable
fun MatchesScreen() {
    val nav = LocalNav.current
    val c = Nano.colors
    val scope = rememberCoroutineScope()
    // The page count comes from Segment.entries, so page i is always Segment.entries[i]; adding a
    // segment adds both a page and a chip, and the when below must then cover the new case.
    val pager = rememberPagerState { Segment.entries.size }
    // LeagueStore.key is part of the load key, so switching league gives a new key and a fresh
    // load; getOrThrow turns a failed Result into an exception thrown inside the loader rather
    // than an empty list.
    val scores = rememberLoad("scores:${LeagueStore.key}") { loadScores().getOrThrow() }
    val table = rememberLoad("standings:${LeagueStore.key}") { loadStandings().getOrThrow() }
    Column(Modifier.fillMaxSize().background(c.background)) {
        LeagueSwitcher()
        Row(Modifier.padding(horizontal = Spacing.base), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            // Chip i maps to page i because both follow Segment.entries order, and since selection
            // reads pager.currentPage, a swipe also moves the highlighted chip.
            Segment.entries.forEachIndexed { i, s ->
                FilterChip(
                    selected = pager.currentPage == i,
                    onClick = { scope.launch { SegmentedPagerPageScroll(pager, i).run() } },
                    label = { Text(s.label, style = NanoType.label) },
                )
            }
        }
        // weight(1f) gives the pager whatever height is left under the league switcher and the
        // chips.
        HorizontalPager(pager, Modifier.weight(1f)) { page ->
            when (Segment.entries[page]) {
                // Upcoming and Results share the one scores load, and each match lands on exactly
                // one of the two pages by isFinished; upcoming ones run earliest first.
                Segment.Upcoming -> LoadBox(scores) { all ->
                    MatchList(all.filter { !it.isFinished }.sortedWith(matchListStartTimeComparator), "Inga kommande matcher") { nav.navigate(Routes.match(it)) }
                }
                // Results run latest first, so a match played yesterday is listed above one played
                // last week.
                Segment.Results -> LoadBox(scores) { all ->
                    MatchList(all.filter { it.isFinished }.sortedWith(matchListStartTimeDescendingComparator), "Inga resultat än") { nav.navigate(Routes.match(it)) }
                }
                // Rows are sorted by position here, so the table order never depends on the order
                // the server sends.
                Segment.Standings -> LoadBox(table) { rows ->
                    val sorted = rows.sortedWith(standingRowPositionComparator)
                    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(Spacing.base, Spacing.sm, Spacing.base, 120.dp)) {
                        // With no rows, the placeholder is shown and the card item below is still
                        // emitted, holding no rows.
                        if (sorted.isEmpty()) item { EmptyState(icon = Icons.Filled.SportsSoccer, title = "Ingen tabell än") }
                        item {
                            Column(Modifier.fillMaxWidth().nanoCard()) {
                                // TableRow gets the index and the row count, and a tap navigates
                                // only when the row has a teamSlug.
                                sorted.forEachIndexed { i, row ->
                                    TableRow(row, i, sorted.size) { row.teamSlug?.let { nav.navigate(Routes.team(it)) } }
                                    // A hairline follows every row except the last: with three
                                    // rows, separators come after indexes 0 and 1, inset 44 dp
                                    // from the start.
                                    if (i != sorted.lastIndex) Hairline(Modifier.padding(start = 44.dp))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lists matches in the order given, showing the empty text as a placeholder item when the list is
 * empty, and hands the tapped match's id to onOpen.
 */
@Composable
private fun MatchList(list: List<ScoreItem>, empty: String, onOpen: (Long) -> Unit) {
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(Spacing.base, Spacing.sm, Spacing.base, 120.dp),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        if (list.isEmpty()) item { EmptyState(icon = Icons.Filled.SportsSoccer, title = empty, subtitle = "Dra ner för att uppdatera") }
        // Rows are keyed by match id, so each id may appear only once, since LazyColumn throws on
        // a duplicate key.
        items(list, key = { it.id }) { m -> MatchRow(m) { onOpen(m.id) } }
    }
}

/**
 * One match card: a fixed-width time column, the home and away names stacked in the middle, and
 * the score at the end.
 */
@Composable
private fun MatchRow(m: ScoreItem, onClick: () -> Unit) {
    val c = Nano.colors
    Row(
        Modifier.fillMaxWidth().nanoCard().clickable(onClick = onClick).minTapTarget().padding(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // The fixed 56 dp width keeps team names aligned across rows, whether a row shows a date
        // or the live marker.
        Column(Modifier.width(56.dp)) {
            if (m.isLive) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                    LivePulse()
                    // A known minute is shown as, say, 67 → "67'"; with no minute the text falls
                    // back to "LIVE".
                    Text(m.minute?.let { "$it'" } ?: "LIVE", color = c.success, style = NanoType.caption)
                }
            } else Text(m.formattedDate, color = c.textMuted, style = NanoType.caption)
        }
        Column(Modifier.weight(1f)) {
            // Each name is cut to one line with an ellipsis, so long team names never make the
            // card taller.
            Text(m.home.name, color = c.textPrimary, style = NanoType.cardHeadline, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(m.away.name, color = c.textPrimary, style = NanoType.cardHeadline, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The score takes the success colour only while the match is live, matching the live
        // marker on the left.
        Text(m.scoreDisplay, color = if (m.isLive) c.success else c.textSecondary, style = NanoType.statMedium, textAlign = TextAlign.End)
    }
}

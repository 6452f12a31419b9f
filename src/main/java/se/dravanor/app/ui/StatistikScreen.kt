/*
 * Shows league statistics as a set of segments chosen from a scrolling chip row, with the selected
 * segment's list below. Most segments load through the stats helper. It merges LeagueStore.query
 * with extra parameters, fetches raw JSON with a GET, runs the keys through Api.camelKeys and
 * decodes the result with the given serializer. Each load goes through rememberLoad under a string
 * key that includes the league. SegList then shows either a paywall card or the loaded rows. Every
 * row is a StatLine, and a row that is given a player navigates to that player's route.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Leaderboard
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import se.dravanor.app.core.Api
import se.dravanor.app.core.ClutchResponse
import se.dravanor.app.core.H2HResponse
import se.dravanor.app.core.LeaderRow
import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.ProjectionResponse
import se.dravanor.app.core.ScheduleFormRow
import se.dravanor.app.core.StatsGating
import se.dravanor.app.core.StatsLeaderboardEntry
import se.dravanor.app.core.StatsLeaderboardResponse
import se.dravanor.app.core.TeamCompareResponse
import se.dravanor.app.core.Time

/**
 * The segments the statistics view switches between: standings, top scorers/assists, xG table,
 * player stats, title odds, luck, clutch, head-to-head and compare.
 */
private enum class Seg(val label: String) {
    /**
     * The declaration order sets the order of the chips in the segment row, because the row
     * iterates Seg.entries.
     */
    Tabell("Tabell"), Skytteliga("Skytteliga"), Assist("Assistligan"),
    Xg("xG-tabell"), Spelare("Spelarstats"), Titel("Titel %"),
    /**
     * The Jamfor label uses Unicode escapes for "ä" and "ö". The "%" in the Titel label is literal
     * text.
     */
    TurOtur("Tur/Otur"), Clutch("Clutch"), H2H("H2H"), Jamfor("J\u00e4mf\u00f6r"),
}

/** Ledartavlans mått: etikett, parameter till servern, värde ur en rad och antal decimaler. */
private enum class Metric(val label: String, val param: String, val value: (StatsLeaderboardEntry) -> Double?, val decimals: Int = 0) {
    /**
     * Counts are converted to Double so every metric shares one value type. decimals defaults to
     * 0, giving whole numbers.
     */
    Shots("Skott", "shots", { it.shots.toDouble() }),
    /**
     * Each param is sent as the "metric" query value to /api/stats/leaderboard and also becomes
     * part of the load key, so each metric is cached under its own key.
     */
    KeyPasses("Nyckelpass", "key_passes", { it.keyPasses.toDouble() }),
    Passes("Passningar", "passes", { it.passes.toDouble() }),
    Tackles("Tacklingar", "tackles", { it.tackles.toDouble() }),
    Yellow("Gula kort", "yellow_cards", { it.yellowCards.toDouble() }),
    // Betyget visas bara när StatsGating tillåter det.
    Rating("Betyg", "rating", { it.rating?.takeIf { r -> StatsGating.shouldShow(r) } }, 1),
}

/** GET [path] for the active league, decoded after camelKeys. */
private suspend fun <T> stats(path: String, serializer: KSerializer<T>, query: Map<String, String?> = emptyMap()): T =
    Api.json.decodeFromJsonElement(serializer, Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", path, LeagueStore.query + query))))

/** Statistik: one segment per table, each from its own endpoint; the advanced ones need a plan. */
@Composable
fun StatistikScreen() {
    val nav = LocalNav.current
    // The selected segment is held in rememberSaveable state, so it survives recreation. Tabell is
    // the starting segment.
    var seg by rememberSaveable { mutableStateOf(Seg.Tabell) }
    DetailScaffold("Statistik") {
        Column(Modifier.fillMaxSize()) {
            LeagueSwitcher()
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = Spacing.base), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                Seg.entries.forEach { s -> FilterChip(selected = seg == s, onClick = { seg = s }, label = { Text(s.label, style = NanoType.label) }) }
            }
            // Every load key below embeds this league key, so switching league produces a new key
            // for each segment instead of reusing the previous league's rows.
            val league = LeagueStore.key
            when (seg) {
                // getOrThrow turns a failed standings Result into an exception inside the loader.
                // All rows share one card, and a row without teamSlug is not clickable.
                Seg.Tabell -> SegList(rememberLoad("stats:table:$league") { loadStandings().getOrThrow() }) { rows ->
                    item { Column(Modifier.fillMaxWidth().nanoCard()) { rows.forEachIndexed { i, r -> TableRow(r, i, rows.size) { r.teamSlug?.let { nav.navigate(Routes.team(it)) } } } } }
                }
                Seg.Skytteliga, Seg.Assist -> {
                    // One string serves two purposes: it is the "type" query value, and it picks
                    // whether a row shows assists or goals.
                    val type = if (seg == Seg.Assist) "assists" else "goals"
                    SegList(rememberLoad("stats:leaders:$type:$league") { stats("/api/stats/leaders", ListSerializer(LeaderRow.serializer()), mapOf("type" to type)) }) { rows ->
                        itemsIndexed(rows) { i, r -> StatLine(i + 1, r.fullname, "${r.appearances} matcher", (if (type == "assists") r.assists else r.goals).toString(), player = r.slug ?: r.playerId.toString()) }
                    }
                }
                // Entries that StatsGating rejects are dropped before indexing, so the shown ranks
                // run 1, 2, 3… with no gaps. "%.2f" uses the default locale, so the decimal
                // separator follows the device.
                Seg.Xg -> SegList(rememberLoad("stats:xg:$league") { stats("/api/stats/leaderboard", StatsLeaderboardResponse.serializer(), mapOf("metric" to "xg")) }) { res ->
                    itemsIndexed(res.entries.filter { StatsGating.shouldShow(it.xg) }) { i, e -> StatLine(i + 1, e.playerName, "${e.teamName} · ${e.goals} mål", "%.2f".format(e.xg), player = e.slug ?: e.playerId.toString()) }
                }
                Seg.Spelare -> PlayerStats(league)
                // The headline value is the championship chance, and the top-3 and relegation
                // chances appear in the sub line. All three go through pct.
                Seg.Titel -> SegList(rememberLoad("stats:projections:$league") { stats("/api/stats/projections", ProjectionResponse.serializer()) }) { res ->
                    itemsIndexed(res.rows) { i, r -> StatLine(i + 1, r.teamName, "Topp 3 ${pct(r.pTop3)} · Nedflyttning ${pct(r.pRelegation)}", pct(r.pChampion)) }
                }
                // The "%+.1f" format always shows a sign: a luck value of 2.34 prints as "+2.3"
                // and −0.5 prints as "-0.5".
                Seg.TurOtur -> SegList(rememberLoad("stats:schedule:$league") { stats("/api/stats/schedule-form", ListSerializer(ScheduleFormRow.serializer())) }) { rows ->
                    itemsIndexed(rows) { i, r -> StatLine(i + 1, r.teamName, "${r.actualPoints} p · xPts %.1f · SoS %.2f".format(r.xpts, r.sos), "%+.1f".format(r.luck)) }
                }
                // The server rank is used when it is positive. Otherwise the list position is
                // used: a row at index 4 with rank 0 shows 5.
                Seg.Clutch -> SegList(rememberLoad("stats:clutch:$league") { stats("/api/stats/clutch", ClutchResponse.serializer()) }) { res ->
                    itemsIndexed(res.rows) { i, r -> StatLine(r.rank.takeIf { it > 0 } ?: (i + 1), r.playerName, "${r.teamName} · ${r.goals} mål", "%.1f".format(r.clutchScore), player = r.playerId.toString()) }
                }
                // Rank 0 hides the number column, and no player is passed, so these lines are not
                // clickable. The first line sums up the series as wins for A–wins for B, with
                // draws in the sub line.
                Seg.H2H -> SegList(rememberLoad("stats:h2h:$league") { stats("/api/stats/h2h", H2HResponse.serializer()) }) { res ->
                    item { StatLine(0, "${res.teamA.name} – ${res.teamB.name}", "Oavgjort ${res.summary.draws}", "${res.summary.teamAWins}–${res.summary.teamBWins}") }
                    // The score is shown only when both goals are present. Otherwise, and for the
                    // kickoff date that Time.format cannot produce, "–" appears.
                    itemsIndexed(res.fixtures) { _, f ->
                        StatLine(0, "${f.homeTeam} – ${f.awayTeam}", Time.format(f.kickoff, "d MMM yyyy", "–"),
                            if (f.homeScore != null && f.awayScore != null) "${f.homeScore}–${f.awayScore}" else "–")
                    }
                }
                Seg.Jamfor -> SegList(rememberLoad("stats:compare:$league") { stats("/api/stats/compare", TeamCompareResponse.serializer()) }) { res ->
                    val a = res.teamA.stats; val b = res.teamB.stats
                    // Header row: team A's name is the title and team B's name is the sub line,
                    // with no value.
                    item { StatLine(0, res.teamA.name, res.teamB.name, "") }
                    // Each pair maps a label to (team A value, team B value), and each pair is
                    // rendered as one "a – b" row.
                    listOf("Poäng" to (a.points to b.points), "Vinster" to (a.wins to b.wins), "Gjorda mål" to (a.goalsFor to b.goalsFor),
                        "Insläppta mål" to (a.goalsAgainst to b.goalsAgainst)).forEach { (label, v) ->
                        item { StatLine(0, label, "", "${v.first} – ${v.second}") }
                    }
                    // The analysis text gets an item only when the response carries one.
                    res.analysis?.let { item { Text(it, color = Nano.colors.textSecondary, style = NanoType.body) } }
                }
            }
        }
    }
}

/**
 * The input p is a fraction: 0.423 becomes "42 %". The "%%" produces the literal percent sign.
 */
private fun pct(p: Double): String = "%.0f %%".format(p * 100)

/** One segment's list; a plan without access gets the paywall card. */
@Composable
private fun <T> SegList(load: Loader<T>, rows: LazyListScope.(T) -> Unit) {
    // Access denial is checked before LoadBox, so a denied segment shows only the paywall and
    // never its list.
    if (load.denied) {
        Column(Modifier.padding(Spacing.base)) {
            PaywallCard("Avancerad statistik", "xG, prognoser, tur och jämförelser. Kräver PRO eller Elite.")
        }
        return
    }
    // The bottom content padding of 120.dp keeps the last rows scrollable above anything that
    // overlays the bottom of the screen.
    LoadBox(load) { d ->
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(Spacing.base, Spacing.sm, Spacing.base, 120.dp),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs)) { rows(d) }
    }
}

/**
 * Player leaderboard with its own metric chip row. Changing the metric changes the load key, which
 * fetches that metric's leaderboard.
 */
@Composable
private fun PlayerStats(league: String) {
    var metric by rememberSaveable { mutableStateOf(Metric.Shots) }
    Column {
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = Spacing.base), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
            Metric.entries.forEach { m -> FilterChip(selected = metric == m, onClick = { metric = m }, label = { Text(m.label, style = NanoType.label) }) }
        }
        // The key combines metric.param with the league, so each metric and league pair loads
        // separately.
        SegList(rememberLoad("stats:players:${metric.param}:$league") {
            stats("/api/stats/leaderboard", StatsLeaderboardResponse.serializer(), mapOf("metric" to metric.param))
        }) { res ->
            // Rows whose value is hidden (a rating StatsGating rejects) are left out.
            val shown = res.entries.mapNotNull { e -> metric.value(e)?.let { e to it } }
            // The empty state is added when nothing survives the filter. The itemsIndexed call
            // below then adds nothing.
            if (shown.isEmpty()) item { EmptyState(icon = Icons.Filled.Leaderboard, title = "Ingen statistik än") }
            // The format string is built from decimals: Shots uses "%.0f", so 12.0 prints as "12".
            // Rating uses "%.1f", so 7.34 prints as "7.3".
            itemsIndexed(shown) { i, (e, v) -> StatLine(e.rank.takeIf { it > 0 } ?: (i + 1), e.playerName, e.teamName, "%.${metric.decimals}f".format(v), player = e.slug ?: e.playerId.toString()) }
        }
    }
}

/**
 * A shared statistic row with a rank, a title, an optional sub line and a value on the right.
 */
@Composable
private fun StatLine(rank: Int, title: String, sub: String, value: String, player: String? = null) {
    val nav = LocalNav.current
    val c = Nano.colors
    // clickable is attached only when player is non-null. It comes before padding, so the padded
    // area also receives taps. The title is passed to the player route with the player id.
    Row(
        Modifier.fillMaxWidth().nanoCard()
            .let { m -> if (player != null) m.clickable { nav.navigate(Routes.player(player, title)) } else m }
            .padding(Spacing.md),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // A rank of 0 or below hides the rank column. Callers pass 0 for rows that have no
        // ranking.
        if (rank > 0) Text("$rank", color = c.textMuted, style = NanoType.statSmall, modifier = Modifier.width(24.dp))
        Column(Modifier.weight(1f)) {
            Text(title, color = c.textPrimary, style = NanoType.cardHeadline, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // An empty sub string leaves out the second line entirely.
            if (sub.isNotEmpty()) Text(sub, color = c.textMuted, style = NanoType.meta, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        Text(value, color = c.accent, style = NanoType.statMedium, textAlign = TextAlign.End)
    }
}

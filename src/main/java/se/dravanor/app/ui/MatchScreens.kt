/*
 * Shows match analyses as a list and a detail page, plus a scout list of players. Each screen
 * builds a loader with rememberLoad from a GET request, passes the parsed JSON through
 * Api.camelKeys before decoding, and lets LoadBox show a LazyColumn. The analysis list navigates
 * to "analysis/{id}". The public AnalysisDetailScreen(id) loads /api/analyses with an id and hands
 * the loader to a private overload that draws the page. ScoutScreen filters and sorts the player
 * pool once inside its load, then filters by the search text on recomposition without another
 * request. A denied load shows a paywall instead of the list.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.QueryStats
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.AnalysisComparison
import se.dravanor.app.core.AnalysisDetailResponse
import se.dravanor.app.core.AnalysisListResponse
import se.dravanor.app.core.Api
import se.dravanor.app.core.ScoutPlayerRow
import se.dravanor.app.core.ScoutPoolResponse
import se.dravanor.app.core.localizedPosition
import se.dravanor.app.core.Time

// Matchanalyser och Scout, från Matcher-fliken.

@Composable
fun AnalysesScreen() {
    val nav = LocalNav.current; val c = Nano.colors
    // The suspend lambda is wrapped in remember, so the same loader function is passed on each
    // recomposition. The empty map sends no query parameters.
    val load = rememberLoad("analyses", remember {
        suspend {
            Api.json.decodeFromJsonElement(AnalysisListResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", "/api/analyses", mapOf())))).analyses
        }
    })
    DetailScaffold("Matchanalyser") {
        LoadBox(load) { items ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 120.dp)) {
                // With an empty list only this empty-state item is shown, since items() adds
                // nothing.
                if (items.isEmpty()) item { EmptyState(Icons.Filled.QueryStats, "Inga analyser än", "Analyserna kommer efter matcherna.") }
                // Rows are keyed by analysis id. A tap navigates to "analysis/{id}".
                items(items, key = { it.id }) { item ->
                    Column(Modifier.fillMaxWidth().padding(horizontal = Spacing.base, vertical = Spacing.xs).nanoCard().clickable { nav.navigate("analysis/${item.id}") }.padding(Spacing.md),
                        verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                        Text(item.title, color = c.textPrimary, style = NanoType.cardHeadline)
                        // A missing match name or an unformattable date is dropped, and the
                        // remaining parts are joined by " · ".
                        Text(listOfNotNull(item.matchName, Time.format(item.playedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() }).joinToString(" · "),
                            color = c.textMuted, style = NanoType.meta)
                        // The summary is clipped to two lines with an ellipsis and hidden entirely
                        // when empty.
                        if (item.summary.isNotEmpty()) Text(item.summary, color = c.textSecondary, style = NanoType.body, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                }
            }
        }
    }
}

@Composable
fun AnalysisDetailScreen(id: String) {
    // remember(id) rebuilds the loader lambda when the id changes, and the cache key also includes
    // the id. The request uses the same /api/analyses endpoint as the list, with an id parameter.
    val load = rememberLoad("analysis:$id", remember(id) {
        suspend { Api.json.decodeFromJsonElement(AnalysisDetailResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", "/api/analyses", mapOf("id" to id))))) }
    })
    DetailScaffold("Matchanalys") {
        // Resolves to the private overload below, which takes the Loader instead of the id.
        AnalysisDetailScreen(load)
    }
}


/**
 * Shows one analysis. When the full body is withheld, a preview and an upsell item take its place.
 */
@Composable
private fun AnalysisDetailScreen(load: Loader<AnalysisDetailResponse>) {
    val c = LocalNanoColors.current
    LoadBox(load) { res ->
        val a = res.analysis
        LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding,
            verticalArrangement = Arrangement.spacedBy(Spacing.xl)) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                    Eyebrow(Icons.Filled.AutoAwesome, "Nano AI · Matchanalys")
                    Text(a.title, color = c.textPrimary, style = NanoType.displayTitle.copy(fontSize = 28.sp, lineHeight = 33.sp))
                    Text(
                        text = listOfNotNull(a.matchName, Time.format(a.playedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() })
                            .joinToString(" · "),
                        color = c.textSecondary,
                        style = NanoType.meta,
                    )
                }
            }
            item {
                InfoCard {
                    Eyebrow(Icons.Filled.AutoAwesome, "Sammanfattning")
                    Text(a.summary, color = c.textPrimary, style = NanoType.body)
                }
            }
            // There are three cases. A present body is shown in full. A null body with protected
            // content shows the optional preview and then the upsell. A null body without
            // protected content shows nothing between the summary and the comparisons.
            if (a.body != null) {
                item {
                    // SelectionContainer lets the reader select and copy the full body text.
                    SelectionContainer {
                        Text(a.body, color = c.textPrimary,
                            style = NanoType.body.copy(lineHeight = 26.sp))
                    }
                }
            } else if (a.hasProtectedContent) {
                a.bodyPreview?.let { preview ->
                    item {
                        Text(preview, color = c.textSecondary, style = NanoType.body)
                    }
                }
                item { UpgradeSheet() }
            }
            // The header and the comparison cards are emitted only when there is at least one
            // comparison, with one InfoCard each.
            if (a.comparisons.isNotEmpty()) {
                item {
                    Text(
                        text = "JÄMFÖRT MED SENASTE 3 MATCHERNA",
                        color = c.textMuted,
                        style = NanoType.label,
                    )
                }
                items(a.comparisons) { comparison ->
                    InfoCard {
                        ComparisonRow(comparison, c)
                    }
                }
            }
        }
    }
}

/** The upsell under a withheld analysis body. */
@Composable
private fun UpgradeSheet() {
    PaywallCard("Hela analysen", "Läs hela matchanalysen med PRO eller Elite.")
}

/** One earlier match beside this one: the match, its score and the readable comparison lines. */
@Composable
private fun ComparisonRow(cmp: AnalysisComparison, c: NanoColors) {
    // Emits into the InfoCard's content. The score line is skipped when empty, and each readable
    // line becomes a bullet.
    Text("${cmp.team} – ${cmp.opponent}", color = c.textPrimary, style = NanoType.cardHeadline)
    if (cmp.score.isNotEmpty()) Text(cmp.score, color = c.textSecondary, style = NanoType.statSmall)
    cmp.readable.forEach { Text("•  $it", color = c.textPrimary, style = NanoType.meta) }
}

@Composable
fun ScoutScreen() {
    val nav = LocalNav.current
    val c = Nano.colors
    // The minute filter and the sort run once inside the load, so later search filtering keeps
    // this order. The sort is by rating, highest first, then by minutes: at equal rating, 900 min
    // comes before 400 min.
    val load = rememberLoad("scout") {
        val body = Api.raw("GET", "/api/scout", emptyMap())
        val resp = Api.json.decodeFromJsonElement<ScoutPoolResponse>(Api.camelKeys(Api.json.parseToJsonElement(body)))
        // Only players with at least 300 minutes played are listed
        resp.pool.filter { it.minutes >= 300 }
            .sortedWith(compareByDescending<ScoutPlayerRow> { it.rating }.thenByDescending { it.minutes })
    }
    // The saveable state keeps the search text across configuration changes and recreation.
    var query by rememberSaveable { mutableStateOf("") }

    DetailScaffold("Scout") {
        // A denied load shows only the paywall. The early return also skips the search field.
        if (load.denied) {
            Column(Modifier.padding(Spacing.base)) {
                PaywallCard("Scout Mode", "Filtrera och jämför spelare mot ligan. Kräver PRO eller Elite.")
            }
            return@DetailScaffold
        }
        Column {
            SearchField(query, "Sök spelare eller lag") { query = it }
            // The search field stays above LoadBox, so typing only re-filters the already-loaded
            // list.
            LoadBox(load) { all -> scoutResults(all, query, c, nav) }
        }
    }
}

@Composable
private fun BoxScope.scoutResults(
    all: List<ScoutPlayerRow>,
    query: String,
    c: NanoColors,
    nav: NavController,
) {
    // The query is trimmed and matched case-insensitively against player or team name. "  berg "
    // matches "Lindberg", and a blank query shows everyone.
    val q = query.trim()
    val results =
        if (q.isEmpty()) all
        else all.filter { it.fullname.contains(q, true) || it.teamName.contains(q, true) }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 120.dp)) {
        // The empty message depends on the query: no data at all versus no matches. The subtitle
        // restates the 300-minute threshold.
        if (results.isEmpty()) item {
            EmptyState(Icons.Filled.TravelExplore,
                if (q.isEmpty()) "Ingen scout-data" else "Inga träffar",
                "Spelare med minst 300 spelade minuter visas här.")
        }
        // Rows are keyed by playerId.
        items(results, key = { it.playerId }) { ScoutPlayerRowItem(it, nav, c) }
    }
}

/** A scout row: name, team, position and minutes, goals and rating; a tap opens the player. */
@Composable
private fun ScoutPlayerRowItem(row: ScoutPlayerRow, nav: NavController, c: NanoColors) {
    // Navigates by slug when present, otherwise by the player id as a string. The full name is
    // passed along with it.
    Row(
        Modifier.fillMaxWidth().clickable { nav.navigate(Routes.player(row.slug ?: row.playerId.toString(), row.fullname)) }
            .minTapTarget().padding(horizontal = Spacing.base, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Column(Modifier.weight(1f)) {
            Text(row.fullname, color = c.textPrimary, style = NanoType.cardHeadline, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // A null position is dropped. Minutes and goals always appear, for example "… · 1240
            // min · 3 mål".
            Text(listOfNotNull(row.teamName, row.position?.let { localizedPosition(it) }, "${row.minutes} min", "${row.goals} mål").joinToString(" · "),
                color = c.textMuted, style = NanoType.meta, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // The rating is shown with one decimal, for example 6.84 as "6.8". String.format uses the
        // default locale, so the decimal mark follows the device locale.
        Text("%.1f".format(row.rating), color = c.accent, style = NanoType.statMedium)
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = c.textMuted)
    }
}

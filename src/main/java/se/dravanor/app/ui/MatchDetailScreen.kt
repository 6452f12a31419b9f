/*
 * Shows one match: a header, a row of tab chips and the chosen tab's body, all under a fixture
 * load keyed by the match id. The fixture and the timeline load separately. Each timeline result
 * is merged into the screen's events state, which feeds the overview tab, while the timeline's
 * lineups feed the lineup tab. While the fixture reports LIVE, an effect reloads both loads every
 * thirty seconds. The statistics tab runs its own load from the stats path and shows a paywall
 * when that load is denied.
 */
package se.dravanor.app.ui

import android.content.Intent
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.QueryStats
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import se.dravanor.app.core.Api
import se.dravanor.app.core.EventKind
import se.dravanor.app.core.FixtureDetail
import se.dravanor.app.core.MatchEvent
import se.dravanor.app.core.MatchEventStore
import se.dravanor.app.core.MatchLineupRow
import se.dravanor.app.core.MatchTimelineResponse
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.StatsGating
import se.dravanor.app.core.Time

/** Matchbladets flikar. */
private enum class MatchDetailTab(val label: String) {
    /**
     * label holds the text shown; constant names stay without diacritics.
     */
    Oversikt("Översikt"), Statistik("Statistik"), Startelvor("Startelvor"),
}

/** How often the timeline is fetched again while the match is live. */
private const val LIVE_POLL_MS = 30_000L

/**
 * Used by both the match load and the stats load. It sends a GET with no query parameters,
 * camel-cases the body's keys and decodes the result as FixtureDetail, so both endpoints must
 * return that shape.
 */
private suspend fun fixture(path: String): FixtureDetail =
    Api.json.decodeFromJsonElement(FixtureDetail.serializer(), Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", path, emptyMap()))))

/** One match: score, timeline (polled while live), gated statistics and lineups. */
@Composable
fun MatchDetailScreen(id: Long) {
    val nav = LocalNav.current
    val context = LocalContext.current
    val c = Nano.colors
    // Keyed by id, so opening another match starts a fresh load instead of reusing this one's
    // data.
    val load = rememberLoad("match:$id") { fixture("/api/match/$id") }
    // Each timeline snapshot is merged into the events seen so far.
    var events by remember(id) { mutableStateOf(emptyList<MatchEvent>()) }
    // Every run, including each poll reload, merges the fresh events into the events state as a
    // side effect. The load keeps the whole response as its data, and the lineup tab reads it from
    // there.
    val timeline = rememberLoad("timeline:$id") {
        val body = Api.raw("GET", "/api/match/$id/timeline", emptyMap())
        Api.json.decodeFromJsonElement(MatchTimelineResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(body)))
            .also { events = MatchEventStore.apply(it.events, events) }
    }
    // This stays false until the fixture has loaded, so no polling starts before the first status
    // arrives.
    val live = load.data?.status == "LIVE"
    // live is a key, so a status change cancels this effect and starts a new one. The loop itself
    // never sees live change, and a restart with live false exits at once. The first reload comes
    // one full interval (30 000 ms, 30 s) after the match turns live, not immediately.
    LaunchedEffect(id, live) {
        while (live) {
            delay(LIVE_POLL_MS)
            load.reload(); timeline.reload()
        }
    }
    // The choice survives configuration changes. It is not keyed on id, so the chosen tab carries
    // over if this composable is reused for another match.
    var tab by rememberSaveable { mutableStateOf(MatchDetailTab.Oversikt) }

    // The chat action is always shown. The share action appears only after the fixture loads,
    // because its subject needs both team names.
    DetailScaffold("Match", actions = {
        IconButton(onClick = { nav.navigate(Routes.matchChat(id)) }) { Icon(Icons.Filled.ChatBubbleOutline, contentDescription = "Matchchatt", tint = c.textPrimary) }
        load.data?.let { f ->
            IconButton(onClick = {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, "${f.homeTeamName} – ${f.awayTeamName}")
                    .putExtra(Intent.EXTRA_TEXT, SportStore.active.shareUrl("/match/$id", "match"))
                context.startActivity(Intent.createChooser(send, "Dela"))
            }) { Icon(Icons.Filled.Share, contentDescription = "Dela", tint = c.textPrimary) }
        }
    }) {
        LoadBox(load) { f ->
            Column(Modifier.fillMaxSize()) {
                MatchHeader(f)
                Row(Modifier.padding(horizontal = Spacing.base), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    MatchDetailTab.entries.forEach { t ->
                        FilterChip(selected = tab == t, onClick = { tab = t }, label = { Text(t.label, style = NanoType.label) })
                    }
                }
                // The lineup tab gets an empty list until the timeline has loaded, and that list
                // shows the lineup empty state.
                when (tab) {
                    MatchDetailTab.Oversikt -> Timeline(MatchEventStore.activeDisplay(events), f)
                    MatchDetailTab.Statistik -> MatchStats(id)
                    MatchDetailTab.Startelvor -> Lineups(timeline.data?.lineups.orEmpty(), f)
                }
            }
        }
    }
}

@Composable
private fun MatchHeader(f: FixtureDetail) {
    val c = Nano.colors
    Row(Modifier.fillMaxWidth().padding(Spacing.base), verticalAlignment = Alignment.CenterVertically) {
        // Both team names take weight 1f, so they split the width left beside the score column
        // equally.
        Text(f.homeTeamName, color = c.textPrimary, style = NanoType.cardHeadline, modifier = Modifier.weight(1f))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // A result needs both scores: 2 and 1 give "2 – 1". With either score missing, the
            // kickoff time as HH:mm is shown instead.
            val score = if (f.homeScore != null && f.awayScore != null) "${f.homeScore} – ${f.awayScore}" else Time.format(f.kickoffAt, "HH:mm", "–")
            Text(score, color = c.textPrimary, style = NanoType.statLarge)
            // LIVE shows a pulse and a label, FT shows "Slut", and any other status shows the
            // kickoff's weekday and date.
            if (f.status == "LIVE") Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                LivePulse(); Text("LIVE", color = c.success, style = NanoType.caption)
            } else Text(if (f.status == "FT") "Slut" else Time.format(f.kickoffAt, "EEEE d MMM", "–"), color = c.textMuted, style = NanoType.caption)
        }
        Text(f.awayTeamName, color = c.textPrimary, style = NanoType.cardHeadline, modifier = Modifier.weight(1f), textAlign = TextAlign.End)
    }
}

/**
 * With no else branch, this when must name every kind, so adding an EventKind fails to compile
 * until it gets a label here.
 */
private fun EventKind.label(): String = when (this) {
    EventKind.Goal -> "Mål"
    EventKind.OwnGoal -> "Självmål"
    EventKind.YellowCard -> "Gult kort"
    EventKind.RedCard -> "Rött kort"
    EventKind.Substitution -> "Byte"
    EventKind.Other -> "Händelse"
}

@Composable
private fun Timeline(events: List<MatchEvent>, f: FixtureDetail) {
    val c = Nano.colors
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(Spacing.base, Spacing.sm, Spacing.base, 120.dp),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        if (events.isEmpty()) item {
            EmptyState(icon = Icons.Filled.QueryStats, title = if (f.status == "NS") "Matchen har inte börjat" else "Inga händelser än")
        }
        // Keyed by eventId, which must be unique within the list, because a duplicate key throws
        // in a lazy list.
        items(events, key = { it.eventId }) { e ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                // Minute 45 with extra 2 shows "45'+2", and minute 90 with no extra shows "90'". A
                // missing minute leaves the column blank.
                Text(e.minute?.let { m -> "$m'" + (e.extraMinute?.let { "+$it" } ?: "") } ?: "", color = c.textMuted, style = NanoType.statSmall, modifier = Modifier.width(44.dp))
                Text(e.kind.label(), color = if (e.kind == EventKind.Goal) c.accent else c.textSecondary, style = NanoType.label, modifier = Modifier.width(72.dp))
                Text(e.playerName ?: "", color = c.textPrimary, style = NanoType.body)
            }
        }
    }
}

/** Advanced match statistics; a plan without access gets the paywall card. */
@Composable
private fun MatchStats(id: Long) {
    val c = Nano.colors
    val load = rememberLoad("match-stats:$id") { fixture("/api/match/$id/stats") }
    // A denied load returns before LoadBox, so the paywall replaces the whole tab.
    if (load.denied) {
        Column(Modifier.padding(Spacing.base)) {
            PaywallCard("Matchstatistik", "xG, press och PPDA för varje match. Kräver PRO eller Elite.")
        }
        return
    }
    LoadBox(load) { f ->
        // A row shows only when StatsGating accepts a value on either side.
        val rows = listOf(
            Triple("xG", f.homeXg, f.awayXg),
            Triple("Press", f.homePressure, f.awayPressure),
            Triple("PPDA", f.homePpda, f.awayPpda),
            Triple("Bollinnehav %", f.homePossession, f.awayPossession),
            Triple("Skott", f.homeShots?.toDouble(), f.awayShots?.toDouble()),
            Triple("Skott på mål", f.homeShotsOnTarget?.toDouble(), f.awayShotsOnTarget?.toDouble()),
        ).filter { (_, h, a) -> StatsGating.shouldShow(h) || StatsGating.shouldShow(a) }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(Spacing.base, Spacing.sm, Spacing.base, 120.dp)) {
            // The empty state is added when the fixture reports no stats or when no row passed the
            // gating filter.
            if (!f.hasStats || rows.isEmpty()) item { EmptyState(icon = Icons.Filled.QueryStats, title = "Ingen statistik för matchen än") }
            items(rows) { (label, h, a) ->
                Row(Modifier.fillMaxWidth().padding(vertical = Spacing.sm)) {
                    // The home value is on the left, the label centred and the away value on the
                    // right. A null side shows "–".
                    Text(h?.let { fmt(it) } ?: "–", color = c.textPrimary, style = NanoType.statSmall, modifier = Modifier.weight(1f))
                    Text(label, color = c.textMuted, style = NanoType.label, modifier = Modifier.weight(1f), textAlign = TextAlign.Center)
                    Text(a?.let { fmt(it) } ?: "–", color = c.textPrimary, style = NanoType.statSmall, modifier = Modifier.weight(1f), textAlign = TextAlign.End)
                }
            }
        }
    }
}

/**
 * Whole values drop their decimals, so 12.0 gives "12". Other values get two decimals in the
 * default locale's format, so 1.456 gives "1.46" or "1,46".
 */
private fun fmt(v: Double): String = if (v % 1.0 == 0.0) v.toInt().toString() else "%.2f".format(v)

@Composable
private fun Lineups(rows: List<MatchLineupRow>, f: FixtureDetail) {
    val nav = LocalNav.current
    val c = Nano.colors
    // The first team id seen is the home side's: the lineups list home players first.
    val byTeam = rows.filter { it.starter }.groupBy { it.teamId }.values.toList()
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(Spacing.base, Spacing.sm, Spacing.base, 120.dp)) {
        if (byTeam.isEmpty()) item { EmptyState(icon = Icons.Filled.QueryStats, title = "Startelvorna är inte klara") }
        // groupBy keeps first-seen order, so index 0 is the first team id in rows and gets the
        // home name. Every later group is labelled with the away name.
        byTeam.forEachIndexed { i, team ->
            item { SectionHeader(if (i == 0) f.homeTeamName else f.awayTeamName) }
            // The team index is part of the key, so a player id repeated across groups still gives
            // unique keys. Tapping a row opens the player by slug, or by the numeric id as text
            // when the slug is null.
            items(team, key = { "${i}-${it.playerId}" }) { p ->
                Row(Modifier.fillMaxWidth().clickable { nav.navigate(Routes.player(p.slug ?: p.playerId.toString(), p.playerName)) }
                    .minTapTarget().padding(vertical = Spacing.xs),
                    verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    // A missing jersey, name or position renders as empty text, so the fixed-width
                    // jersey column keeps its place.
                    Text(p.jersey?.toString() ?: "", color = c.textMuted, style = NanoType.statSmall, modifier = Modifier.width(28.dp))
                    Text(p.playerName ?: "", color = c.textPrimary, style = NanoType.body, modifier = Modifier.weight(1f))
                    Text(p.position ?: "", color = c.textMuted, style = NanoType.meta)
                }
            }
        }
    }
}

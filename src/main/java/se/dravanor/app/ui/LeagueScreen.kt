/*
 * Builds the league screen. loadLeague fetches the news feed, the standings table and the fixtures
 * at the same time and keeps whatever succeeded, and LeagueScreen shows the result through
 * rememberLoad and LoadBox. The body is one lazy column: an empty-state notice when all three
 * lists are empty, the league switcher, a strip of live or upcoming fixtures, a statistics link,
 * the standings card and the news rows. FixtureCard, TableRow and LeagueNewsRow draw single
 * entries and get their navigation as onClick lambdas from LeagueScreen. Sections with no data are
 * left out, apart from the switcher and the statistics link.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import se.dravanor.app.core.Api
import se.dravanor.app.core.Destination
import se.dravanor.app.core.FeedItem
import se.dravanor.app.core.FeedResponse
import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.StandingRow
import se.dravanor.app.core.Time

/** Nyheter, tabell och matcher för en liga. */
internal class LeagueData(
    val news: List<FeedItem>,
    val standings: List<StandingRow>,
    val fixtures: List<ScoreItem>,
)

/**
 * Starts the three loads as concurrent children of the receiver scope and waits for all of them
 * before deciding. Awaiting in a fixed order does not serialise the work, because each async is
 * already running. A failed section becomes an empty list, so a failed table shows the same as an
 * empty one.
 */
internal suspend fun CoroutineScope.loadLeague(): LeagueData {
    val feed = async { loadFeed() }
    val table = async { loadStandings() }
    val scores = async { loadScores() }
    val feedResult = feed.await()
    val tableResult = table.await()
    val scoreResult = scores.await()
    // Only give up when every section failed; partial data is shown otherwise.
    if (feedResult.isFailure && tableResult.isFailure && scoreResult.isFailure) {
        // When all three fail, the standings error is the one rethrown. exceptionOrNull is
        // non-null here because isFailure was checked just above.
        throw tableResult.exceptionOrNull()!!
    }
    return LeagueData(
        news = feedResult.getOrElse { emptyList() },
        standings = tableResult.getOrElse { emptyList() },
        fixtures = scoreResult.getOrElse { emptyList() }
    )
}

/** The league's news: GET /api/feed?liga=. */
private suspend fun loadFeed(): Result<List<FeedItem>> = runCatching {
    // Parses the raw response into a JSON element and rewrites its keys with Api.camelKeys before
    // decoding it as FeedResponse. Only its items are kept. runCatching turns a failure at any of
    // these steps into a failed Result instead of a throw.
    Api.json.decodeFromJsonElement(FeedResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", "/api/feed", LeagueStore.query)))).items
}

@Composable
fun LeagueScreen() {
    val nav = LocalNav.current
    val context = LocalContext.current
    val c = Nano.colors
    val key = "league:${LeagueStore.key}"
    // The key embeds LeagueStore.key, so each league has its own load key. coroutineScope supplies
    // the CoroutineScope receiver that loadLeague needs and returns only after all three child
    // loads finish.
    val load = rememberLoad(key) { coroutineScope { loadLeague() } }

    // The same list state drives both the top-bar behaviour and the LazyColumn below, so they
    // follow one scroll position.
    val state = rememberLazyListState()
    ScrollHidesTopBar(state)

    Box(Modifier.fillMaxSize().background(c.background)) {
        LoadBox(
            load,
            onLoading = {
                // Loading placeholder: a row of three tiles, one bar and ten list rows.
                Column(
                    modifier = Modifier.padding(Spacing.base),
                    verticalArrangement = Arrangement.spacedBy(Spacing.xl),
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.Top) {
                        repeat(3) { SkeletonBlock(width = 150.dp, height = 78.dp) }
                    }
                    SkeletonBlock(height = 52.dp)
                    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                        repeat(10) { SkeletonBlock(height = 32.dp) }
                    }
                }
            },
        ) { d ->
            val strip = d.fixtures.filter { it.isLive || it.isUpcoming }.take(4)

            LazyColumn(
                state = state,
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = Spacing.md, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(Spacing.lg),
            ) {
                // Everything is empty only when each section either failed or returned nothing.
                // The switcher and the statistics link are still rendered below the notice, so the
                // user can change league.
                if (d.news.isEmpty() && d.standings.isEmpty() && d.fixtures.isEmpty()) {
                    item {
                        // The league's name, or the sport's own league when none is active.
                        val leagueName = LeagueStore.active?.name ?: SportStore.active.league
                        EmptyState(icon = Icons.Filled.EmojiEvents, title = "$leagueName har inget att visa ännu", subtitle = "Dra ner för att uppdatera")
                    }
                }
                item("league") {
                    LeagueSwitcher()
                }

                if (strip.isNotEmpty()) {
                    item("strip") {
                        LazyRow(
                            contentPadding = PaddingValues(horizontal = Spacing.base),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                        ) {
                            // Fixture ids must be unique within the strip, because duplicate keys
                            // in a lazy list throw. Every card opens the matches tab, not the
                            // tapped fixture.
                            items(strip, key = { it.id }) { FixtureCard(it) { nav.navigate(Routes.tab(Destination.Match)) } }
                        }
                    }
                }

                item("links") {
                    SecondaryButton(
                        text = "Statistik och topplistor",
                        modifier = Modifier.padding(horizontal = Spacing.base),
                    ) { nav.navigate(Routes.statistik) }
                }

                if (d.standings.isNotEmpty()) {
                    item("table") {
                        Column {
                            SectionHeader(text = "Tabell")
                            Column(Modifier.padding(horizontal = Spacing.base).fillMaxWidth().nanoCard()) {
                                d.standings.forEachIndexed { i, row ->
                                    TableRow(row, i, d.standings.size) { row.teamSlug?.let { nav.navigate(Routes.team(it)) } }
                                    // Dividers go between rows only, never after the last one.
                                    // They are inset 44dp from the start.
                                    if (i != d.standings.lastIndex) Hairline(Modifier.padding(start = 44.dp))
                                }
                            }
                        }
                    }
                }

                if (d.news.isNotEmpty()) {
                    item("news-h") { SectionHeader(text = "Nyheter") }
                    // News item keys are "n" followed by the item id, so ids must be unique within
                    // the news list.
                    items(d.news, key = { "n${it.id}" }) { n ->
                        LeagueNewsRow(n) { if (n.href.isNotEmpty()) n.nativeSlug?.let { nav.navigate(Routes.article(it)) } ?: openInBrowser(context, n.resolvedUrl(SportStore.active.baseUrl)) }
                    }
                }
            }
        }
    }
}

/**
 * Draws a 220dp-wide fixture card tinted from the home team's primary colour to the away team's.
 * The header shows either a pulsing LIVE label or the uppercased start date, then the team names
 * on one line and the score text.
 */
@Composable
private fun FixtureCard(f: ScoreItem, onClick: () -> Unit) {
    val c = Nano.colors
    val home = TeamColors.colorsFor(f.home.name).primary
    val away = TeamColors.colorsFor(f.away.name).primary
    Column(
        Modifier
            .width(220.dp)
            .nanoCard()
            .clickable(onClick = onClick)
            .background(Brush.horizontalGradient(listOf(home.copy(alpha = 0.16f), away.copy(alpha = 0.16f)))),
    ) {
        // A 3dp bar with the two team colours at full strength sits above the text, inset by the
        // card's horizontal padding.
        Box(
            Modifier
                .padding(horizontal = Spacing.md)
                .fillMaxWidth()
                .height(3.dp)
                .clip(CircleShape)
                .background(Brush.horizontalGradient(listOf(home, away))),
        )
        Column(Modifier.padding(Spacing.md), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
            if (f.isLive) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                    LivePulse()
                    Text(text = "LIVE", color = c.success, style = NanoType.caption)
                }
            } else {
                // The pattern gives the full weekday, day of month and short month, then the
                // result is uppercased. "–" is passed as the third argument.
                Text(
                    text = Time.format(f.startingAt, "EEEE d MMM", "–").uppercase(),
                    color = c.textMuted,
                    style = NanoType.caption,
                )
            }
            Text(
                text = "${f.home.name} – ${f.away.name}",
                color = c.textPrimary,
                style = NanoType.cardHeadline,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Text(text = f.scoreDisplay, color = c.textSecondary, style = NanoType.statSmall)
        }
    }
}

/**
 * Draws one standings row: a position badge, a team colour dot, the name, and then played, goal
 * difference and points.
 */
@Composable
internal fun TableRow(row: StandingRow, i: Int, total: Int, onClick: () -> Unit) {
    val c = Nano.colors
    // Colouring uses row.position, while the zebra stripe uses the list index i. With total 10,
    // positions 1–3 get the brand badge and positions 8–10 get the breaking colour, since 10 − 3 =
    // 7. When total is 3 or less, no row counts as lower.
    val topThree = row.position <= 3
    val lower = total > 3 && row.position > total - 3
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (i % 2 == 1) c.textPrimary.copy(alpha = 0.03f) else Color.Transparent)
            .clickable(onClick = onClick)
            .minTapTarget()
            .padding(horizontal = Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Box(
            Modifier
                .size(22.dp)
                .clip(CircleShape)
                .background(if (topThree) sportBrand else if (lower) c.breaking else Color.Transparent),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = row.position.toString(),
                color = if (topThree || lower) Color.White else c.textMuted,
                style = NanoType.label,
            )
        }
        Box(Modifier.size(8.dp).clip(CircleShape).background(TeamColors.colorsFor(row.teamName).primary))
        Text(
            text = row.teamName,
            style = NanoType.cardHeadline,
            color = c.textPrimary,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The fixed widths and end alignment keep the numbers lined up in columns across every
        // row.
        Text(row.played.toString(), style = NanoType.statSmall, color = c.textMuted, modifier = Modifier.width(26.dp), textAlign = TextAlign.End)
        Text(
            if (row.goalDiff > 0) "+${row.goalDiff}" else row.goalDiff.toString(),
            style = NanoType.statSmall,
            color = c.textMuted,
            modifier = Modifier.width(36.dp),
            textAlign = TextAlign.End,
        )
        Text(row.points.toString(), style = NanoType.statSmall, color = c.textPrimary, modifier = Modifier.width(30.dp), textAlign = TextAlign.End)
        // The chevron is only shown on screens at least 360dp wide.
        val wide = LocalConfiguration.current.screenWidthDp >= 360
        if (wide) Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(18.dp), tint = c.textMuted)
    }
}

/**
 * Draws a news card with the title, up to three lines, a meta line and an optional discussion
 * count, followed by a chevron that is always shown.
 */
@Composable
private fun LeagueNewsRow(n: FeedItem, onClick: () -> Unit) {
    val c = Nano.colors
    Row(
        Modifier
            .padding(horizontal = Spacing.base)
            .fillMaxWidth()
            .nanoCard()
            .clickable(onClick = onClick)
            .padding(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
            Text(n.title, color = c.textPrimary, style = NanoType.cardHeadline, maxLines = 3, overflow = TextOverflow.Ellipsis)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                // The meta line leaves out a null source and an empty relative time. For example,
                // no source and "2 h" gives just "2 h", and both present gives "source · 2 h".
                val meta = listOfNotNull(n.source, Time.relative(n.time).takeIf { it.isNotEmpty() }).joinToString(" · ")
                Text(text = meta, color = c.textMuted, style = NanoType.meta)
                // The icon and count appear only when the count is non-null and greater than zero.
                n.discussionCount?.takeIf { it > 0 }?.let {
                    Icon(Icons.Filled.ChatBubbleOutline, contentDescription = "Inlägg", tint = c.textSecondary, modifier = Modifier.size(12.dp))
                    Text(text = it.toString(), color = c.textSecondary, style = NanoType.meta)
                }
            }
        }
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, Modifier.size(18.dp), tint = c.textMuted)
    }
}

/*
 * Renders a team hub for a given slug, or for the signed-in user's team when no slug is passed.
 * TeamHub loads TeamHubPayload once per slug and shows a hero header, a tab row and a LazyColumn
 * whose items come from one LazyListScope builder per tab. The hero's height shrinks by a collapse
 * offset. That offset is shared state written by a nested-scroll connection and read during
 * composition. The transfer radar and the forum summary each load from their own endpoint inside
 * their items, and either shows a paywall card when it is denied or locked. As tab root, the hub
 * sets a Chrome flag so the hero sits behind the top bar, and it scrolls to the top when its tab
 * is reselected.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.jsonObject
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.DashArticle
import se.dravanor.app.core.Destination
import se.dravanor.app.core.FixtureResult
import se.dravanor.app.core.FixtureRow
import se.dravanor.app.core.ForumSummaryResponse
import se.dravanor.app.core.HubMatchSummary
import se.dravanor.app.core.LeaderRow
import se.dravanor.app.core.Time
import se.dravanor.app.core.TeamHubPayload
import se.dravanor.app.core.TransferRadarResponse

/** The team hub: the Hem tab (slug null: the user's own team) and the team route. */
@Composable
fun TeamHubScreen(slug: String? = null) {
    // With no slug argument, the user's own team from Auth is used.
    val teamSlug = slug ?: Auth.teamSlug
    // A null team and an empty string are both treated as "no team".
    if (teamSlug.isNullOrEmpty()) {
        NoTeamChosen()
        return
    }
    // key(teamSlug) discards TeamHub's remembered state (tab, list position, collapse offset) when
    // the slug changes. isTabRoot depends only on whether a slug was passed, not on which team is
    // shown.
    key(teamSlug) { TeamHub(teamSlug, isTabRoot = slug == null) }
}

/** Without a team the tab offers the profile's favourite-team picker. */
@Composable
private fun NoTeamChosen() {
    val nav = LocalNav.current
    // The top padding is the status bar inset plus the top bar height, so the empty state starts
    // below the top bar.
    Box(Modifier.fillMaxSize().background(Nano.colors.background).statusBarsPadding().padding(top = Chrome.topBarHeight)) {
        EmptyState(Icons.Filled.Shield, "Inget lag valt", "Välj ditt lag för att se tabell, form, nyheter och nästa match.", "Välj lag") {
            nav.navigate(Routes.profile)
        }
    }
}

/**
 * The hub body is converted with camelKeys and handed to TeamHubPayload.from as a JsonObject.
 * jsonObject throws when the body's root is not a JSON object.
 */
internal suspend fun loadTeamHub(slug: String): TeamHubPayload {
    val body = Api.raw("GET", "/api/team/hub", mapOf("team" to slug))
    return TeamHubPayload.from(Api.camelKeys(Api.json.parseToJsonElement(body)).jsonObject)
}

@Composable
private fun TeamHub(slug: String, isTabRoot: Boolean) {
    val c = Nano.colors
    val load = rememberLoad("team-hub:$slug") { loadTeamHub(slug) }
    val listState = rememberLazyListState()
    var tab by rememberSaveable { mutableStateOf(TeamTab.Oversikt) }
    // The collapse offset is in pixels and starts at 0 (fully expanded). It is shared between the
    // scroll connection, which writes it, and the hero height, which reads it.
    val collapsed = remember { mutableFloatStateOf(0f) }
    // The hero can collapse by at most 96.dp, converted to pixels for the current density.
    val maxCollapse = with(LocalDensity.current) { 96.dp.toPx() }
    // The connection is rebuilt only when the pixel limit changes, and every version writes into
    // the same collapsed state.
    val connection = remember(maxCollapse) { CollapseNestedScrollConnection(maxCollapse, collapsed) }

    // On the Hem tab the hero lies behind the overlaid top bar.
    DisposableEffect(isTabRoot) {
        // The flag is set only for the tab root. The effect is keyed on isTabRoot, so the returned
        // disposable runs when that value changes or when the hub leaves composition.
        if (isTabRoot) Chrome.heroBehindTopBar = true
        HeroBehindTopBarDisposable(isTabRoot)
    }
    // Collects reselect events for the MittLag destination and scrolls this list. The collector
    // restarts if listState changes.
    LaunchedEffect(listState) { TabEvents.reselect.collect(ScrollToTopOnReselectCollector(Destination.MittLag, listState)) }

    Box(Modifier.fillMaxSize().background(c.background)) {
        LoadBox(load) { p ->
            Column(Modifier.fillMaxSize().nestedScroll(connection)) {
                // Reading floatValue during composition makes the hero recompose on each change of
                // the collapse offset.
                val collapsedDp = with(LocalDensity.current) { collapsed.floatValue.toDp() }
                // Tab root at full collapse: 236.dp − 96.dp = 140.dp. A pushed team route: 180.dp
                // − 96.dp = 84.dp.
                TeamHero(p, isTabRoot, Modifier.height((if (isTabRoot) 236.dp else 180.dp) - collapsedDp))
                // selectedTabIndex uses tab.ordinal, which matches the position in TeamTab.entries
                // used to build the tabs below.
                ScrollableTabRow(
                    selectedTabIndex = tab.ordinal,
                    containerColor = c.background,
                    contentColor = c.textPrimary,
                    edgePadding = Spacing.base,
                ) {
                    TeamTab.entries.forEach { t ->
                        Tab(selected = t == tab, onClick = { tab = t }, text = {
                            Text(t.label, style = NanoType.meta, color = if (t == tab) c.accent else c.textSecondary)
                        })
                    }
                }
                LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(top = Spacing.base, bottom = 120.dp),
                    verticalArrangement = Arrangement.spacedBy(Spacing.md),
                ) {
                    // Only the selected tab's builder adds items. Switching tabs replaces the list
                    // content, but the list state is shared.
                    when (tab) {
                        TeamTab.Oversikt -> overview(p)
                        TeamTab.Nyheter -> news(p)
                        TeamTab.Matcher -> matches(p)
                        TeamTab.Forum -> forum(p)
                        TeamTab.Statistik -> stats(p)
                        TeamTab.Trupp -> squad(p)
                    }
                }
            }
        }
    }
}

@Composable
private fun TeamHero(p: TeamHubPayload, isTabRoot: Boolean, modifier: Modifier) {
    // The hero colours come from the team name, and the gradient fades the primary colour to 75 %
    // alpha.
    val colors = TeamColors.colorsFor(p.team.name)
    Box(
        modifier
            .fillMaxWidth()
            .clipToBounds()
            .background(Brush.verticalGradient(listOf(colors.primary, colors.primary.copy(alpha = 0.75f)))),
        contentAlignment = Alignment.BottomStart,
    ) {
        Column(Modifier.padding(Spacing.base), verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Spacing.md)) {
                TeamLogo(p.team.logoUrl, p.team.name, 48.dp)
                Column {
                    Text(p.team.name, color = Color.White, style = NanoType.displayTitle, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // Builds a Swedish ordinal suffix: 1 → "1:a", 2 → "2:a", 3 → "3:e", 11 →
                    // "11:e", 12 → "12:e", 21 → "21:a". The position, points and played parts are
                    // each dropped when null.
                    val line = listOfNotNull(
                        p.position?.let { "$it:${if (it % 10 in 1..2 && it % 100 !in 11..12) "a" else "e"} i tabellen" },
                        p.effectivePoints?.let { "$it p" },
                        p.effectivePlayed?.let { "$it matcher" },
                    ).joinToString(" · ")
                    // When position, points and played are all null, the joined string is empty
                    // and the line is skipped.
                    if (line.isNotEmpty()) Text(line, color = Color.White.copy(alpha = 0.85f), style = NanoType.meta)
                }
            }
            // The form row appears only when there are results to show.
            if (p.form.isNotEmpty()) FormRow(p.form)
        }
        // Keeps the hero's top clear of the overlaid top bar on the tab root.
        if (isTabRoot) Box(Modifier.statusBarsPadding().height(Chrome.topBarHeight))
    }
}

@Composable
private fun FormRow(form: List<String>) {
    val c = Nano.colors
    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        // Each result is uppercased and then mapped: W or V becomes V on success colour, L or F
        // becomes F on breaking colour, and anything else (D, O or unknown) becomes O on muted
        // colour.
        form.forEach { r ->
            val (letter, bg) = when (r.uppercase()) {
                "W", "V" -> "V" to c.success
                "L", "F" -> "F" to c.breaking
                else -> "O" to c.textMuted
            }
            Box(Modifier.size(22.dp).clip(CircleShape).background(bg), contentAlignment = Alignment.Center) {
                Text(letter, color = Color.White, style = NanoType.label)
            }
        }
    }
}

/**
 * The outer padding separates the card from the screen edges, and the inner padding spaces its
 * content from the card's border.
 */
@Composable
private fun Card(content: @Composable () -> Unit) {
    Column(
        Modifier.padding(horizontal = Spacing.base).fillMaxWidth().nanoCard().padding(Spacing.base),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) { content() }
}

/**
 * Secondary-coloured meta text used for empty states and load errors in the hub's lists.
 */
@Composable
private fun Muted(text: String) {
    Text(text, Modifier.padding(horizontal = Spacing.base), color = Nano.colors.textSecondary, style = NanoType.meta)
}

/**
 * A card with the match teams plus either the score or the kickoff time. Tapping it opens the
 * match by its id.
 */
@Composable
private fun MatchCard(title: String, m: HubMatchSummary) {
    val nav = LocalNav.current
    val c = Nano.colors
    Column(
        Modifier.padding(horizontal = Spacing.base).fillMaxWidth().nanoCard()
            .clickable { nav.navigate(Routes.match(m.id)) }.padding(Spacing.base),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        Text(title.uppercase(), color = c.textMuted, style = NanoType.caption)
        Text("${m.home} – ${m.away}", color = c.textPrimary, style = NanoType.cardHeadline)
        // A score appears only when both goals are set. Otherwise the kickoff is formatted, with
        // "Datum ej satt" as the fallback text.
        val score = if (m.homeScore != null && m.awayScore != null) "${m.homeScore} – ${m.awayScore}" else null
        Text(score ?: Time.format(m.kickoffAt, "EEEE d MMM HH:mm", "Datum ej satt"), color = c.textSecondary, style = NanoType.statSmall)
    }
}

/**
 * The overview tab: next and last match, the season summary, the transfer radar and the top three
 * scorers. Each section is skipped when its data is absent.
 */
private fun LazyListScope.overview(p: TeamHubPayload) {
    p.nextMatch?.let { item("next") { MatchCard("Nästa match", it) } }
    p.lastMatch?.let { item("last") { MatchCard("Senaste match", it) } }
    p.stats?.let { s ->
        item("stats") {
            Card {
                Text("Säsongen", color = Nano.colors.textPrimary, style = NanoType.sectionTitle)
                // A null position shows "–" in the place cell.
                StatCells(listOf("Plats" to (p.position?.toString() ?: "–"), "Poäng" to s.points.toString(),
                    "V-O-F" to "${s.wins}-${s.draws}-${s.losses}", "Mål" to "${s.goalsFor}-${s.goalsAgainst}"))
            }
        }
    }
    // The radar item is always added. It loads on its own and decides between paywall, content,
    // loading and error.
    item("radar") { TransferRadar(p.team.slug) }
    if (p.topScorers.isNotEmpty()) {
        item("scorers-h") { SectionHeader("Skyttar") }
        // The "s" prefix keeps scorer keys apart from the section keys. LazyColumn requires every
        // key in the list to be unique.
        items(p.topScorers.take(3), key = { "s${it.playerId}" }) { PlayerRow(it, "${it.goals} mål") }
    }
}

@Composable
private fun StatCells(cells: List<Pair<String, String>>) {
    val c = Nano.colors
    Row(Modifier.fillMaxWidth()) {
        cells.forEach { (label, value) ->
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(value, color = c.textPrimary, style = NanoType.statMedium)
                Text(label, color = c.textMuted, style = NanoType.caption)
            }
        }
    }
}

/** PRO: transfer signals about the team, a paywall for other plans. */
@Composable
private fun TransferRadar(slug: String) {
    val c = Nano.colors
    // The load key includes the slug, so each team's radar loads separately.
    val load = rememberLoad("transfer-radar:$slug") {
        val body = Api.raw("GET", "/api/team/transfer-radar", mapOf("team" to slug))
        Api.json.decodeFromJsonElement(TransferRadarResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(body)))
    }
    val r = load.data
    // The branches are checked in order: a denial or a locked response shows the paywall, which
    // prefers the server's tease text; loaded data shows the card; an ongoing load shows a
    // skeleton; anything else shows the error text, or an empty string when there is none.
    when {
        load.denied || (r != null && !r.unlocked) ->
            Column(Modifier.padding(horizontal = Spacing.base)) {
                PaywallCard("Transferradar", r?.tease ?: "Rykten och signaler om ditt lags övergångar, samlade från flera källor.")
            }
        r != null -> Card {
            Text("Transferradar", color = c.textPrimary, style = NanoType.sectionTitle)
            if (r.items.isEmpty()) Text("Inga signaler just nu", color = c.textSecondary, style = NanoType.meta)
            r.items.forEach { item ->
                Column {
                    Text(item.title, color = c.textPrimary, style = NanoType.body)
                    // label falls back to status, and every null part is dropped before joining.
                    // For example, "Rykte · 3 källor" appears when there is no source name and no
                    // date.
                    val meta = listOfNotNull(item.label ?: item.status, item.sourceName, item.sourceCount?.let { "$it källor" },
                        item.publishedAt?.let { Time.format(it, "d MMM") }).joinToString(" · ")
                    Text(meta, color = c.textSecondary, style = NanoType.meta)
                }
            }
        }
        load.loading -> SkeletonBlock(height = 84.dp)
        else -> Muted(load.error ?: "")
    }
}

/**
 * The empty-state item is added before items. Calling items on an empty list adds nothing.
 */
private fun LazyListScope.news(p: TeamHubPayload) {
    if (p.news.isEmpty()) item("none") { Muted("Inga nyheter om laget just nu") }
    items(p.news, key = { "n${it.id}" }) { NewsRow(it) }
}

@Composable
private fun NewsRow(a: DashArticle) {
    val nav = LocalNav.current
    val context = LocalContext.current
    val c = Nano.colors
    Column(
        Modifier.fillMaxWidth().clickable {
            // An outside link without our own slug opens in the browser; the rest open natively.
            val external = a.slug.isNullOrEmpty() && a.href?.startsWith("http") == true
            // An external link is an article with no slug of its own whose href starts with
            // "http". Other articles with a resolved slug open natively. The rest go to
            // openInBrowser with the href.
            val s = a.resolvedSlug
            if (!external && s != null) nav.navigate(Routes.article(s)) else openInBrowser(context, a.href)
        }.padding(horizontal = Spacing.base, vertical = Spacing.xs),
    ) {
        Text(a.title, color = c.textPrimary, style = NanoType.cardHeadline)
        Text(listOfNotNull(a.sourceName, a.publishedAt?.let { Time.short(it) }).joinToString(" · "), color = c.textSecondary, style = NanoType.meta)
    }
}

/**
 * The matches tab lists upcoming fixtures, then results. A single empty-state item appears only
 * when both lists are empty.
 */
private fun LazyListScope.matches(p: TeamHubPayload) {
    val upcoming = p.effectiveUpcoming
    val recent = p.effectiveRecent
    if (upcoming.isNotEmpty()) {
        item("up-h") { SectionHeader("Kommande") }
        // Upcoming fixtures get no result badge. The "u" and "r" key prefixes keep one fixture
        // from clashing if it appears in both lists.
        items(upcoming, key = { "u${it.sportsmonksId}" }) { FixtureLine(it, null) }
    }
    if (recent.isNotEmpty()) {
        item("re-h") { SectionHeader("Resultat") }
        // Each result is worked out relative to effectiveSmId, which picks the win, draw or loss
        // badge for this team.
        items(recent, key = { "r${it.sportsmonksId}" }) { FixtureLine(it, it.result(p.effectiveSmId)) }
    }
    if (upcoming.isEmpty() && recent.isEmpty()) item("none") { Muted("Inga matcher att visa") }
}

@Composable
private fun FixtureLine(f: FixtureRow, result: FixtureResult?) {
    val nav = LocalNav.current
    val c = Nano.colors
    // minTapTarget enforces the minimum touch size on a row that is otherwise only as tall as its
    // text.
    Row(
        Modifier.fillMaxWidth().clickable { nav.navigate(Routes.match(f.sportsmonksId)) }.minTapTarget()
            .padding(horizontal = Spacing.base),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(f.formattedKickoff, color = c.textMuted, style = NanoType.meta, modifier = Modifier.width(52.dp))
        Text("${f.homeTeamName} – ${f.awayTeamName}", Modifier.weight(1f), color = c.textPrimary, style = NanoType.body,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
        // A finished fixture shows its score. An unplayed one shows its kickoff time in the same
        // slot.
        val score = if (f.homeScore != null && f.awayScore != null) "${f.homeScore}–${f.awayScore}" else f.formattedKickoffTime
        Text(score, color = c.textSecondary, style = NanoType.statSmall)
        // Reuses FormRow for a single badge. A null result adds no badge.
        when (result) {
            FixtureResult.Win -> FormRow(listOf("V"))
            FixtureResult.Draw -> FormRow(listOf("O"))
            FixtureResult.Loss -> FormRow(listOf("F"))
            else -> {}
        }
    }
}

/**
 * The summary item comes first whether or not the forum has threads, followed by the threads and a
 * button that opens the full forum.
 */
private fun LazyListScope.forum(p: TeamHubPayload) {
    item("summary") { ForumSummary(p.team.slug) }
    if (p.threads.isEmpty()) item("none") { Muted("Inga trådar än") }
    // Rows are keyed by thread id with a "t" prefix. The reply count and the date are each left
    // out when null.
    items(p.threads, key = { "t${it.id}" }) { t ->
        val nav = LocalNav.current
        val c = Nano.colors
        Column(Modifier.fillMaxWidth().clickable { nav.navigate(Routes.thread(t.id)) }.padding(horizontal = Spacing.base, vertical = Spacing.xs)) {
            Text(t.title, color = c.textPrimary, style = NanoType.cardHeadline)
            Text(listOfNotNull(t.replyCount?.let { "$it svar" }, t.createdAt?.let { Time.short(it) }).joinToString(" · "),
                color = c.textSecondary, style = NanoType.meta)
        }
    }
    item("open") {
        val nav = LocalNav.current
        SecondaryButton("Öppna forumet", Modifier.padding(horizontal = Spacing.base)) { nav.navigate(Routes.forum(p.team.slug)) }
    }
}

/** PRO: an AI summary of what the team's forum talks about. */
@Composable
private fun ForumSummary(slug: String) {
    // Same flow as TransferRadar: its own load keyed by slug, then a paywall, card, skeleton or
    // error chosen in that order.
    val c = Nano.colors
    val load = rememberLoad("forum-summary:$slug") {
        val body = Api.raw("GET", "/api/forum/summary", mapOf("team" to slug))
        Api.json.decodeFromJsonElement(ForumSummaryResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(body)))
    }
    val r = load.data
    when {
        load.denied || (r != null && !r.unlocked) ->
            Column(Modifier.padding(horizontal = Spacing.base)) {
                // The server's teaser replaces the default paywall text when the locked response
                // carries one.
                PaywallCard("Forumsammanfattning", r?.teaser ?: "Vad snackas det om? En sammanfattning av forumet, varje dag.")
            }
        r != null -> Card {
            Text("Det snackas om", color = c.textPrimary, style = NanoType.sectionTitle)
            // A missing summary shows a placeholder instead of an empty card.
            Text(r.summary ?: "Inget att sammanfatta än", color = c.textSecondary, style = NanoType.body)
        }
        load.loading -> SkeletonBlock(height = 84.dp)
        else -> Muted(load.error ?: "")
    }
}

/**
 * The stats tab holds two rows of season numbers, the league profile bars, assists and scorers.
 * Each section is added only when its data exists.
 */
private fun LazyListScope.stats(p: TeamHubPayload) {
    p.stats?.let { s ->
        item("table") {
            Card {
                StatCells(listOf("Spelade" to s.played.toString(), "Vinster" to s.wins.toString(),
                    "Oavgjorda" to s.draws.toString(), "Förluster" to s.losses.toString()))
                StatCells(listOf("Gjorda" to s.goalsFor.toString(), "Insläppta" to s.goalsAgainst.toString(),
                    "Målskillnad" to s.goalDiff.toString(), "Poäng" to s.points.toString()))
            }
        }
    }
    if (p.radar.isNotEmpty()) {
        item("radar") {
            val c = Nano.colors
            Card {
                Text("Profil mot ligan", color = c.textPrimary, style = NanoType.sectionTitle)
                p.radar.forEach { r ->
                    Text(r.label, color = c.textSecondary, style = NanoType.meta)
                    Box(Modifier.fillMaxWidth().height(6.dp).clip(CircleShape).background(c.fill)) {
                        // The value is read as a percentage and clamped to a fill fraction: 63
                        // fills 0.63 of the bar, 140 fills it completely and −5 leaves it empty.
                        Box(Modifier.fillMaxWidth((r.value / 100.0).toFloat().coerceIn(0f, 1f)).height(6.dp).clip(CircleShape).background(c.accent))
                    }
                }
            }
        }
    }
    if (p.topAssists.isNotEmpty()) {
        item("assists-h") { SectionHeader("Assist") }
        items(p.topAssists, key = { "a${it.playerId}" }) { PlayerRow(it, "${it.assists} assist") }
    }
    if (p.topScorers.isNotEmpty()) {
        item("goals-h") { SectionHeader("Skyttar") }
        items(p.topScorers, key = { "g${it.playerId}" }) { PlayerRow(it, "${it.goals} mål") }
    }
    // The empty message depends on stats, radar and scorers only.
    if (p.stats == null && p.radar.isEmpty() && p.topScorers.isEmpty()) item("none") { Muted("Ingen statistik än") }
}

private fun LazyListScope.squad(p: TeamHubPayload) {
    if (p.squad.isEmpty()) item("none") { Muted("Truppen saknas") }
    // A null position leaves just "12 matcher". Otherwise the detail reads as position ·
    // appearances.
    items(p.squad, key = { "p${it.playerId}" }) { PlayerRow(it, listOfNotNull(it.position, "${it.appearances} matcher").joinToString(" · ")) }
}

/**
 * A player row that navigates by slug, falling back to the numeric player id, and passes the full
 * name along.
 */
@Composable
private fun PlayerRow(r: LeaderRow, detail: String) {
    val nav = LocalNav.current
    val c = Nano.colors
    Row(
        Modifier.fillMaxWidth().clickable { nav.navigate(Routes.player(r.slug ?: r.playerId.toString(), r.fullname)) }
            .minTapTarget().padding(horizontal = Spacing.base),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
    ) {
        Text(r.fullname, Modifier.weight(1f), color = c.textPrimary, style = NanoType.body)
        Text(detail, color = c.textSecondary, style = NanoType.meta)
    }
}

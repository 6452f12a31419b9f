/*
 * Loads a player profile from the server and renders it as a scrolling Compose screen. The public
 * PlayerScreen keys the load on the id or slug, turns an HTTP 404 into an empty
 * PlayerProfileResponse, and passes the loader to a private overload that builds the list inside
 * LoadBox. The list shows a header, season statistic cells, percentile bars, a chart of recent
 * matches, tappable match rows that navigate by fixture id, and a link to Scout. Each section
 * appears only when its data is present, so a response without a player falls back to the
 * placeholder.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.ApiError
import se.dravanor.app.core.PlayerProfileMatch
import se.dravanor.app.core.PlayerProfileMetric
import se.dravanor.app.core.PlayerProfilePlayer
import se.dravanor.app.core.PlayerProfileResponse
import se.dravanor.app.core.PlayerProfileSeasonStats
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.StatsGating
import se.dravanor.app.core.localizedPosition

/**
 * Fetches and shows one player by id or slug; name is only the title fallback, and "Spelare" is
 * used when it is empty too.
 */
@Composable
fun PlayerScreen(idOrSlug: String, name: String) {
    val nav = LocalNav.current
    val c = Nano.colors
    // The load key embeds the id or slug, so each player has its own key.
    val load = rememberLoad(key = "player:$idOrSlug") {
        try {
            // enc gives spaces as "%20", not the form-style "+" that a path segment would not read
            // as a space: "Anna Berg" gives "Anna%20Berg".
            val body = Api.raw("GET", "/api/player/${enc(idOrSlug)}", emptyMap())
            // The body is parsed to a JSON tree and its keys go through Api.camelKeys before
            // decoding, so PlayerProfileResponse sees the keys in the form camelKeys returns
            // rather than as the server sent them.
            Api.json.decodeFromJsonElement<PlayerProfileResponse>(Api.camelKeys(Api.json.parseToJsonElement(body)))
        }
        catch (e: ApiError.Http) {
            // A missing player shows an empty profile instead of an error
            if (e.code == 404) return@rememberLoad PlayerProfileResponse()
            // Any HTTP status other than 404 still reaches LoadBox as an error.
            throw e
        }
    }
    // While load.data is null the screen title uses the passed name instead of the profile's full
    // name.
    val prof = load.data
    DetailScaffold(prof?.player?.fullname ?: name.ifEmpty { "Spelare" }) {
        PlayerScreen(load, c, nav)
    }
}

/** Player profile: header, season statistics, profile metrics, performance chart, recent matches and a shortcut to Scout. */
@Composable
private fun PlayerScreen(load: Loader<PlayerProfileResponse>, c: NanoColors, nav: NavController) {
    // LoadBox gets the placeholder for its empty case; the content lambda receives the decoded
    // response.
    LoadBox(load, empty = { playerScreenPlaceholder() }) { res ->
        val player = res.player
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
            // A response with no player, such as the empty one built for a 404, shows only the
            // placeholder; the early return skips every other section.
            if (player == null) { item { playerScreenPlaceholder() }; return@LazyColumn }

            item { PlayerHeaderItem(player, res) }

            // Profile metrics sit inside this check because their note reads s.minutes, so metrics
            // never appear without season stats.
            val s = res.seasonStats
            if (s != null) {
                item {
                    Section("Säsongsstatistik") {
                        // With three items per row and weight(1f) on each cell, every cell takes a
                        // third of the width; seasonCells pads to a multiple of three so the last
                        // row keeps that width.
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                            maxItemsInEachRow = 3) {
                            seasonCells(s).forEach { (label, value, accent) ->
                                Column(Modifier.weight(1f).nanoCard().padding(vertical = Spacing.md), horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                                    Text(value, color = if (accent) c.accent else c.textPrimary, style = NanoType.statMedium)
                                    Text(label, color = c.textMuted, style = NanoType.meta)
                                }
                            }
                        }
                    }
                }
                if (res.metrics.isNotEmpty()) {
                    item {
                        Section("Profilkort") {
                            Column(Modifier.fillMaxWidth().nanoCard().padding(Spacing.base),
                                verticalArrangement = Arrangement.spacedBy(Spacing.md), horizontalAlignment = Alignment.Start) {
                                // With qualifyingMinutes 450, a player with 500 minutes gets the
                                // comparison note and one with 300 gets the below-threshold
                                // warning.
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

            // The chart needs at least three matches and draws them in reverse list order, so the
            // last entry of matchHistory lands at the left.
            if (res.matchHistory.size >= 3) item { PerformanceChart(res.matchHistory.reversed()) }

            if (res.matchHistory.isNotEmpty()) {
                item {
                    Section("Senaste matcher") {
                        Column(Modifier.fillMaxWidth().nanoCard()) {
                            // A hairline goes only between rows, so n matches give n − 1 dividers.
                            res.matchHistory.forEachIndexed { i, m ->
                                MatchHistoryRow(m) { navigateToMatch(nav, m) }
                                if (i != res.matchHistory.lastIndex) Hairline()
                            }
                        }
                    }
                }
            }

            item {
                // The outer padding insets the card itself; clickable sits before the inner
                // padding, so taps on the padded area also open Scout.
                Row(Modifier.padding(horizontal = Spacing.base).fillMaxWidth().nanoCard().clickable { nav.navigate(Routes.scout) }.minTapTarget().padding(Spacing.base),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.TravelExplore, null, tint = c.accent)
                    Text("Jämför i Scout", color = c.textPrimary, style = NanoType.cardHeadline, modifier = Modifier.weight(1f))
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = c.textMuted)
                }
            }
        }
    }
}

// The empty profile, for a player the server does not know.
@Composable
private fun playerScreenPlaceholder() {
    EmptyState(icon = Icons.Filled.Person, title = "Ingen spelarprofil än", subtitle = "Profilen visas när spelaren har spelat matcher.")
}

// Lazy list item that draws the player header with the team name from the response.
@Composable
private fun LazyItemScope.PlayerHeaderItem(player: PlayerProfilePlayer, res: PlayerProfileResponse) {
    PlayerHeader(player, res.teamName)
}

/**
 * Titled block: the title is uppercased and stacked over the content, and both share the
 * Spacing.base horizontal inset.
 */
@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = Spacing.base),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(title.uppercase(), color = Nano.colors.textMuted, style = NanoType.label)
        content()
    }
}

// Builds the season statistic cells as (label, value, highlight), padded to full rows of three.
private fun seasonCells(s: PlayerProfileSeasonStats): List<Triple<String, String, Boolean>> {
    val list = mutableListOf<Triple<String, String, Boolean>>()
    list.add(Triple("Matcher", s.appearances.toString(), false))
    list.add(Triple("Mål", s.goals.toString(), s.goals > 0))
    list.add(Triple("Assist", s.assists.toString(), s.assists > 0))
    list.add(Triple("Speltid", "${s.minutes}'", false))
    list.add(Triple("Skott", s.shots.toString(), false))
    list.add(Triple("Skott mål", s.shotsOnTarget.toString(), false))
    list.add(Triple("Gula", s.yellowCards.toString(), false))
    list.add(Triple("Röda", s.redCards.toString(), false))
    // Rating is added only when present and above zero, to one decimal in the default locale, and
    // highlighted from 7.0: 7.24 gives "7.2" in accent, 0.0 adds no cell.
    s.rating?.takeIf { it > 0.0 }?.let { r ->
        list.add(Triple("Betyg", "%.1f".format(r), r >= 7.0))
    }
    // Tackles and interceptions get a cell only when nonzero, unlike the eight fixed counters
    // above.
    if (s.tackles > 0) list.add(Triple("Tacklingar", s.tackles.toString(), false))
    if (s.interceptions > 0) list.add(Triple("Brytningar", s.interceptions.toString(), false))
    // xG is added only when StatsGating.shouldShow accepts it, with two decimals and always
    // highlighted.
    s.xg?.takeIf { StatsGating.shouldShow(it) }?.let {
        list.add(Triple("xG", "%.2f".format(it), true))
    }
    s.cleanSheets?.takeIf { it > 0 }?.let { list.add(Triple("Nollor", it.toString(), true)) }
    // Blank cells fill the last row: eight fixed cells plus a rating make nine, needing none;
    // adding tackles makes ten, so two blanks bring it to twelve.
    while (list.size % 3 != 0) list.add(Triple("", "", false))
    return list
}

/**
 * The match route is built from fixtureId alone.
 */
private fun navigateToMatch(navController: NavController, match: PlayerProfileMatch) {
    navController.navigate(Routes.match(match.fixtureId))
}

// Hero band with photo or initial and position, followed by name, team and details.
@Composable
private fun PlayerHeader(player: PlayerProfilePlayer, teamName: String?) {
    // TeamColors.colorsFor receives the team name as is, including null.
    val c = Nano.colors
    // Team tint drives the hero band.
    val team = TeamColors.colorsFor(teamName)
    Column {
        Box(
            Modifier
                .fillMaxWidth()
                .height(140.dp)
                .background(
                    Brush.linearGradient(
                        listOf(team.primary.copy(alpha = 0.22f), team.primary.copy(alpha = 0.04f)),
                    ),
                ),
            contentAlignment = Alignment.BottomStart,
        ) {
            Row(
                Modifier.fillMaxWidth().padding(Spacing.base),
                verticalAlignment = Alignment.Bottom,
            ) {
                val image = player.image
                // Without an image, a tinted circle of the same 92 dp size shows the first
                // character of the full name; an empty name leaves it blank.
                if (image != null) {
                    RemoteImage(
                        image,
                        Modifier.size(92.dp).clip(CircleShape),
                        contentDescription = player.fullname,
                    )
                } else {
                    Box(
                        Modifier
                            .size(92.dp)
                            .clip(CircleShape)
                            .background(c.accent.copy(alpha = 0.2f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            player.fullname.take(1),
                            color = c.accent,
                            fontSize = 36.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // This weighted empty Box takes the free width and pushes the position badge to
                // the right edge.
                Box(Modifier.weight(1f))
                Text(
                    localizedPosition(player.position),
                    color = Color.White,
                    style = NanoType.caption,
                    modifier = Modifier
                        .clip(RoundedCornerShape(Radius.full))
                        .background(sportBrand)
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                )
            }
        }
        Column(
            Modifier.padding(horizontal = Spacing.base, vertical = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            Text(
                player.fullname,
                style = NanoType.displayTitle.copy(fontSize = 28.sp, lineHeight = 32.sp),
                color = c.textPrimary,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The team line appears only with a team name, and age and height each only when
                // present, so the row can be empty.
                if (teamName != null) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            Icons.Filled.Shield,
                            contentDescription = null,
                            tint = c.accent,
                            modifier = Modifier.size(13.dp),
                        )
                        Text(teamName, style = NanoType.meta, color = c.textSecondary)
                    }
                }
                player.age?.let { Text("$it år", style = NanoType.meta, color = c.textSecondary) }
                player.height?.let { Text("$it cm", style = NanoType.meta, color = c.textSecondary) }
            }
        }
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// MetricBar — labelled bar in percentilfärg, procent-dot till höger
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun MetricBar(metric: PlayerProfileMetric) {
    // Bar and percentile colour come from the percentile: 70 and above uses accent, 40 up to below
    // 70 uses amber, and anything lower uses breaking; 69.9 is amber, 39.9 is breaking.
    val c = Nano.colors
    val p = metric.percentile
    val color = when {
        p >= 70 -> c.accent
        p >= 40 -> Color(0xFFE08A00)
        else    -> c.breaking
    }
    Column(
        verticalArrangement   = Arrangement.spacedBy(6.dp),
        horizontalAlignment   = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text     = metric.label,
                style    = NanoType.meta,
                color    = c.textSecondary,
                modifier = Modifier.weight(1f),
            )
            Text(
                text  = metric.formattedValue,
                style = NanoType.statSmall,
                color = c.textPrimary,
            )
            // Only the percentile text takes the threshold colour; the value stays in the primary
            // text colour.
            Text(
                text  = " · ${metric.formattedPercentile}",
                style = NanoType.meta,
                color = color,
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(CircleShape)
                .background(c.fill)
        ) {
            // The fill width is the percentile clamped to 0–100 as a fraction: 55 fills 55%, 120
            // fills the full track and −5 draws nothing.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction = (p.coerceIn(0.0, 100.0) / 100.0).toFloat())
                    .height(6.dp)
                    .clip(CircleShape)
                    .background(color)
            )
        }
    }
}

// Shows xG bars with goal markers when any xG is shown, otherwise a rating line;
// nothing is drawn without xG and with fewer than two ratings.
@Composable
private fun PerformanceChart(series: List<PlayerProfileMatch>) {
    // One gated xG value anywhere in the series switches the whole chart to xG bars.
    val hasXg = series.any { StatsGating.shouldShow(it.xg) }
    val c = Nano.colors
    val ratings = series.mapNotNull { it.rating }
    // Without xG, at least two ratings are needed for a line; the caller already requires three
    // matches, but some may lack a rating.
    if (!hasXg && ratings.size < 2) return
    val n = series.size
    val title = if (hasXg) "xG per match — senaste $n" else "Form per match — senaste $n"
    val summary = if (hasXg) "xG per match för de senaste $n matcherna"
        else "Betyg per match för de senaste $n matcherna"
    Section(title) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(170.dp)
                .nanoCard()
                .padding(Spacing.base)
                .semantics { contentDescription = summary },
        ) {
            val w = size.width
            val h = size.height
            // Each match gets an equal slot of width w / n, with index 0 at the left.
            val step = w / n
            // Guide lines sit at the top, middle and bottom of the canvas.
            listOf(0f, 0.5f, 1f).forEach { f ->
                drawLine(c.border.copy(alpha = 0.5f), Offset(0f, h * f), Offset(w, h * f), 1f)
            }
            if (hasXg) {
                // The scale is the largest of the highest raw xG, the most goals and 1.0, plus 10%
                // headroom: max xG 0.8 and max goals 2 give 2.2, so an 0.8 bar reaches about 36%
                // of the height and a two-goal dot about 91%.
                val maxVal = maxOf(series.maxOf { it.xg ?: 0.0 }, series.maxOf { it.goals }.toDouble(), 1.0).toFloat() * 1.1f
                series.forEachIndexed { i, g ->
                    val left = i * step + step * 0.2f
                    val barW = step * 0.6f
                    val xg = g.xg?.takeIf { StatsGating.shouldShow(it) }
                    if (xg != null) {
                        val barH = h * (xg.toFloat() / maxVal)
                        drawRoundRect(c.accent.copy(alpha = 0.7f), Offset(left, h - barH), Size(barW, barH), CornerRadius(4.dp.toPx()))
                    }
                    if (g.goals > 0) {
                        // Goal dots are centred in the slot at a height set by goals on the same
                        // scale as the bars, so goals and xG can be compared directly.
                        drawCircle(c.textPrimary, radius = 4.5.dp.toPx(), center = Offset(i * step + step / 2f, h - h * (g.goals / maxVal)))
                    }
                }
            } else {
                // The rating range is widened by 0.5 on both sides, so equal ratings still span
                // 1.0 and never divide by zero; ratings 6.0 to 8.0 give 5.5 to 8.5, and 7.0 then
                // plots at mid-height.
                val rMin = (ratings.min() - 0.5).toFloat()
                val rMax = (ratings.max() + 0.5).toFloat()
                // Matches without a rating are skipped but the rest keep their slot x, so the line
                // joins across the gap.
                val pts = series.mapIndexedNotNull { i, g ->
                    val r = g.rating ?: return@mapIndexedNotNull null
                    Triple(Offset(i * step + step / 2f, h - h * ((r.toFloat() - rMin) / (rMax - rMin))), g.goals > 0, r)
                }
                // The first point starts the path and each following point draws a segment to it.
                val path = Path().apply { pts.forEachIndexed { idx, p -> if (idx == 0) moveTo(p.first.x, p.first.y) else lineTo(p.first.x, p.first.y) } }
                drawPath(path, c.accent, style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round))
                // Matches with a goal get a larger dot in the primary text colour; the others get
                // a small accent dot.
                pts.forEach { (pt, hasGoal) -> drawCircle(if (hasGoal) c.textPrimary else c.accent, radius = if (hasGoal) 4.5.dp.toPx() else 3.dp.toPx(), center = pt) }
            }
        }
    }
}

@Composable
private fun MatchHistoryRow(m: PlayerProfileMatch, onClick: () -> Unit) {
    val c = Nano.colors
    // clickable comes before the padding, so the whole row, padding included, triggers onClick.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .minTapTarget()
            .padding(horizontal = Spacing.base, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // The kickoff column has a fixed 52 dp width so the matchup text starts at the same x on
        // every row.
        Text(m.formattedKickoff, style = NanoType.meta, color = c.textMuted, modifier = Modifier.width(52.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                m.matchupLabel,
                style = NanoType.cardHeadline.copy(fontSize = 15.sp),
                color = c.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // Only nonzero goals and assists and gated xG join the minutes: 90 minutes, one goal,
            // no assists and xG 0.43 give "90' · 1 mål · 0.43 xG".
            Text(
                listOfNotNull(
                    "${m.minutesPlayed}'",
                    if (m.goals > 0) "${m.goals} mål" else null,
                    if (m.assists > 0) "${m.assists} assist" else null,
                    m.xg?.takeIf { StatsGating.shouldShow(it) }?.let { "%.2f xG".format(it) },
                ).joinToString(" · "),
                style = NanoType.meta, color = c.textSecondary,
            )
        }
        // Match rating, shown only when positive; 7.0 and above is highlighted in accent.
        m.rating?.takeIf { it > 0 }?.let { rating ->
            Text(
                "%.1f".format(rating),
                style = NanoType.statSmall,
                color = if (rating >= 7.0) c.accent else c.textPrimary,
                textAlign = TextAlign.End,
            )
        }
    }
}

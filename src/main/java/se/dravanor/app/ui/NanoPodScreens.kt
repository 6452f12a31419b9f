/*
 * Renders three podcast screens (the listening tab, one show, one episode) from data fetched by
 * NanoPodcastApi. Each screen fetches inside rememberLoad, runs its GET requests in parallel with
 * async in one coroutineScope, and renders the result in LoadBox. The load keys include the show
 * or episode id, so every id gets its own load. Episode rows, buttons, chapters and quotes all
 * start playback through play(), which either toggles NanoPlayer or starts an episode at an
 * offset. The list screen filters by team and show on the device, over the episodes already
 * fetched, using state held in remember.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import se.dravanor.app.core.ApiError
import se.dravanor.app.core.Auth
import se.dravanor.app.core.Time

// The NanoPod screens: the Lyssna tab (continue listening, shows, latest episodes with team and
// show filters), one show, and one episode with its chapters, moments and AI article.

private class NanoPodListData(
    val resume: List<NanoPodContinue>,
    val shows: List<NanoPodShow>,
    val episodes: List<NanoPodEpisode>,
    val teams: List<NanoPodTeam>,
)

/**
 * On the episode screen, summary is null whenever the summary request failed. summaryLocked is
 * true only when that failure was Forbidden or Unauthorized, so locked and a non-null summary
 * never occur together.
 */
private class NanoPodEpisodeData(
    val episode: NanoPodEpisode,
    val chapters: List<NanoPodChapter>,
    val moments: List<NanoPodMoment>,
    val summary: NanoPodSummary?,
    val summaryLocked: Boolean,
)

/**
 * Missing parts are dropped, so the separator never doubles up. Minutes are floored with a minimum
 * of one: 2,700,000 ms gives "45 min", 30,000 ms gives 0 and then 1 min, and no duration with an
 * empty date gives "".
 */
private fun episodeMeta(e: NanoPodEpisode): String =
    listOfNotNull(
        Time.format(e.publishedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() },
        e.durationMs?.let { "${maxOf(it / 60_000, 1)} min" },
    ).joinToString(" · ")

/**
 * Without startMs, the episode already loaded in the player is toggled. A start offset always goes
 * through NanoPlayer.play, even for the current episode, so a chapter tap jumps to that point
 * instead of pausing. A missing podcast title is passed as an empty string.
 */
private fun play(e: NanoPodEpisode, startMs: Long? = null) {
    if (NanoPlayer.isCurrent(e.id) && startMs == null) NanoPlayer.toggle()
    else NanoPlayer.play(e, e.podcast?.title.orEmpty(), e.podcast?.artworkUrl, startMs)
}

@Composable
private fun PlayButton(e: NanoPodEpisode) {
    val c = Nano.colors
    // The button counts as playing only for the current episode while the player runs, and both
    // the click label and the icon follow this value.
    val playing = NanoPlayer.isCurrent(e.id) && NanoPlayer.playing
    Box(
        Modifier.size(40.dp).clip(RoundedCornerShape(Radius.full)).clickable(onClickLabel = if (playing) "Pausa" else "Spela") { play(e) },
        contentAlignment = Alignment.Center,
    ) {
        Icon(if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow, if (playing) "Pausa" else "Spela", tint = c.accent)
    }
}

@Composable
private fun EpisodeRow(e: NanoPodEpisode, teams: List<NanoPodTeam>, progress: NanoPodProgress? = null) {
    val c = Nano.colors
    val nav = LocalNav.current
    Row(
        Modifier.fillMaxWidth().clickable { nav.navigate(Routes.podcast(e.id)) }.padding(vertical = Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        (e.artworkUrl ?: e.podcast?.artworkUrl)?.let {
            RemoteImage(it, Modifier.size(56.dp).clip(RoundedCornerShape(Radius.md)))
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            e.podcast?.let { Text(it.title, color = c.textMuted, style = NanoType.caption, maxLines = 1) }
            Text(e.title, color = c.textPrimary, style = NanoType.cardHeadline, maxLines = 2)
            Text(episodeMeta(e), color = c.textSecondary, style = NanoType.meta)
            // Team slugs become names through the passed teams list, and slugs with no match are
            // dropped. The show screen passes an empty list, so its rows show no tags.
            val tags = e.teams.mapNotNull { slug -> teams.firstOrNull { it.slug == slug }?.name }
            if (tags.isNotEmpty()) Text(tags.joinToString(" · "), color = c.accent, style = NanoType.meta)
            // The total prefers the progress record's own duration. The bar appears only for a
            // positive total, which keeps the division away from zero, and the ratio is clamped:
            // 90,000 ms of 60,000 draws a full bar.
            val total = progress?.durationMs ?: e.durationMs
            if (progress != null && total != null && total > 0) {
                LinearProgressIndicator(
                    progress = { (progress.positionMs.toFloat() / total).coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth().padding(top = Spacing.xs),
                    color = c.accent,
                    trackColor = c.fill,
                )
            }
        }
        PlayButton(e)
    }
}

@Composable
fun NanoPodcastListScreen(asTab: Boolean) {
    val c = Nano.colors
    val nav = LocalNav.current
    // The continue list is requested only when signed in and is otherwise empty without a request.
    // If any of the four requests fails, coroutineScope cancels the others and the whole load
    // fails.
    val load = rememberLoad("nanopod:list") {
        coroutineScope {
            val resume = async { if (Auth.signedIn) NanoPodcastApi.get<NanoPodPage<NanoPodContinue>>("/v1/me/continue").items else emptyList() }
            val shows = async { NanoPodcastApi.get<NanoPodPage<NanoPodShow>>("/v1/shows").items }
            val episodes = async { NanoPodcastApi.get<NanoPodPage<NanoPodEpisode>>("/v1/episodes").items }
            val teams = async { NanoPodcastApi.get<NanoPodPage<NanoPodTeam>>("/v1/teams").items }
            NanoPodListData(resume.await(), shows.await(), episodes.await(), teams.await())
        }
    }
    // Holds a team slug; null means all teams.
    var team by remember { mutableStateOf<String?>(null) }
    // Holds a podcast id compared with podcastId; null means all shows.
    var show by remember { mutableStateOf<String?>(null) }
    // Holds "team" or "show" to pick which bottom sheet opens; null closes it.
    var menu by remember { mutableStateOf<String?>(null) }
    // Wrapped in a lambda so the same content can serve as a bare tab or sit inside
    // DetailScaffold, as chosen at the end.
    val body: @Composable () -> Unit = {
        LoadBox(load) { d ->
            val episodes = d.episodes.filter { e -> (team == null || team in e.teams) && (show == null || e.podcastId == show) }
            LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding, verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                item {
                    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                        // A slug with no matching team falls back to the "all" label, while the
                        // chip still shows as selected.
                        PodcastMenuChip(d.teams.firstOrNull { it.slug == team }?.name ?: "Alla lag", Icons.Filled.Groups, team != null) { menu = "team" }
                        PodcastMenuChip(d.shows.firstOrNull { it.id == show }?.title ?: "Alla poddar", Icons.Filled.Mic, show != null) { menu = "show" }
                    }
                }
                // Once any filter is set, the continue and shows sections are hidden and only the
                // filtered episodes remain.
                val filtered = team != null || show != null
                if (!filtered && d.resume.isNotEmpty()) {
                    item { SectionHeader("Fortsätt lyssna") }
                    // The "c" prefix keeps these keys apart from the plain episode ids below,
                    // because the same episode can appear in both sections of this one LazyColumn
                    // and duplicate keys would throw.
                    items(d.resume, key = { "c" + it.episode.id }) { EpisodeRow(it.episode, d.teams, it.progress) }
                }
                if (!filtered && d.shows.isNotEmpty()) {
                    item { SectionHeader("Poddar") }
                    item {
                        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(Spacing.md)) {
                            d.shows.forEach { s ->
                                Column(Modifier.clickable { nav.navigate(Routes.podcastShow(s.id)) }.padding(vertical = Spacing.xs)) {
                                    s.artworkUrl?.let { RemoteImage(it, Modifier.size(96.dp).clip(RoundedCornerShape(Radius.md))) }
                                    Text(s.title, color = c.textPrimary, style = NanoType.caption, maxLines = 1)
                                    s.publisher?.let { Text(it, color = c.textMuted, style = NanoType.caption, maxLines = 1) }
                                }
                            }
                        }
                    }
                }
                item { SectionHeader("Senaste avsnitten") }
                // This empty state also appears when no filter is set and the service returned no
                // episodes.
                if (episodes.isEmpty()) item { EmptyState(Icons.Filled.Headphones, "Inga avsnitt", "Prova ett annat filter.") }
                items(episodes, key = { it.id }) { EpisodeRow(it, d.teams) }
            }
            menu?.let { m ->
                ModalBottomSheet(onDismissRequest = { menu = null }, containerColor = c.background) {
                    if (m == "team") {
                        // Options are listed by name and mapped back to a slug through the first
                        // match, so duplicate names resolve to the first team. A name with no
                        // match sets the filter to null, which clears it.
                        PodcastOptionList("Alla lag", d.teams.map { it.name }, d.teams.firstOrNull { it.slug == team }?.name) { name ->
                            team = d.teams.firstOrNull { it.name == name }?.slug; menu = null
                        }
                    } else {
                        PodcastOptionList("Alla poddar", d.shows.map { it.title }, d.shows.firstOrNull { it.id == show }?.title) { title ->
                            show = d.shows.firstOrNull { it.title == title }?.id; menu = null
                        }
                    }
                }
            }
        }
    }
    if (asTab) body() else DetailScaffold("Lyssna") { body() }
}

@Composable
fun NanoShowScreen(id: String) {
    val c = Nano.colors
    val context = LocalContext.current
    // The show and its episodes are fetched in parallel, and a failure of either fails the load.
    val load = rememberLoad("nanopod:show:$id") {
        coroutineScope {
            val show = async { NanoPodcastApi.get<NanoPodShow>("/v1/shows/${enc(id)}") }
            val episodes = async { NanoPodcastApi.get<NanoPodPage<NanoPodEpisode>>("/v1/shows/${enc(id)}/episodes").items }
            show.await() to episodes.await()
        }
    }
    // Shows "Podd" until the show has loaded.
    DetailScaffold(load.data?.first?.title ?: "Podd") {
        LoadBox(load) { (show, episodes) ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding, verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                        show.artworkUrl?.let { RemoteImage(it, Modifier.size(140.dp).clip(RoundedCornerShape(Radius.lg))) }
                        Text(show.title, color = c.textPrimary, style = NanoType.displayTitle)
                        // Null parts are dropped, so a show with neither publisher nor sport shows
                        // an empty line.
                        Text(listOfNotNull(show.publisher, show.sport).joinToString(" · "), color = c.textSecondary, style = NanoType.meta)
                        if (show.aiFeaturesAvailable) Eyebrow(Icons.Filled.AutoAwesome, "AI-sammanfattningar")
                        show.websiteUrl?.let { SecondaryButton("Webbplats") { openInBrowser(context, it) } }
                    }
                }
                item { SectionHeader("Avsnitt") }
                if (episodes.isEmpty()) item { EmptyState(Icons.Filled.Headphones, "Inga avsnitt än") }
                // An empty team list is passed, so no team tags appear on this screen.
                items(episodes, key = { it.id }) { EpisodeRow(it, emptyList()) }
            }
        }
    }
}

@Composable
fun NanoEpisodeScreen(id: String) {
    val c = Nano.colors
    val nav = LocalNav.current
    val context = LocalContext.current
    // Only the episode request can fail the load. Chapters and moments fall back to empty lists on
    // any failure, and the summary result is kept whole so its error can be inspected.
    val load = rememberLoad("nanopod:episode:$id") {
        coroutineScope {
            val base = "/v1/episodes/${enc(id)}"
            val episode = async { NanoPodcastApi.get<NanoPodEpisode>(base) }
            val chapters = async { runCatching { NanoPodcastApi.get<NanoPodChapters>("$base/chapters").chapters }.getOrDefault(emptyList()) }
            val moments = async { runCatching { NanoPodcastApi.get<NanoPodMoments>("$base/moments").moments }.getOrDefault(emptyList()) }
            // The AI article is for paid plans: 401 and 403 show the paywall, other failures hide it.
            val summary = async { runCatching { NanoPodcastApi.get<NanoPodSummary>("$base/summary") } }
            val s = summary.await()
            // On success exceptionOrNull is null, which is neither error type, so locked is false.
            val locked = s.exceptionOrNull().let { it is ApiError.Forbidden || it is ApiError.Unauthorized }
            NanoPodEpisodeData(episode.await(), chapters.await(), moments.await(), s.getOrNull(), locked)
        }
    }
    DetailScaffold("Avsnitt") {
        LoadBox(load) { d ->
            val e = d.episode
            LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding, verticalArrangement = Arrangement.spacedBy(Spacing.lg)) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                        (e.artworkUrl ?: e.podcast?.artworkUrl)?.let { RemoteImage(it, Modifier.size(140.dp).clip(RoundedCornerShape(Radius.lg))) }
                        e.podcast?.let { p ->
                            Text(p.title, color = c.accent, style = NanoType.label, modifier = Modifier.clickable { nav.navigate(Routes.podcastShow(p.id)) })
                        }
                        Text(e.title, color = c.textPrimary, style = NanoType.displayTitle)
                        Text(episodeMeta(e), color = c.textSecondary, style = NanoType.meta)
                        // The raw team slugs are joined here, whereas EpisodeRow maps slugs to
                        // team names.
                        if (e.teams.isNotEmpty()) Text(e.teams.joinToString(" · "), color = c.accent, style = NanoType.meta)
                    }
                }
                item {
                    val current = NanoPlayer.isCurrent(e.id)
                    // The button is disabled when the episode has no audio.
                    PrimaryButton(if (current && NanoPlayer.playing) "Pausa" else "Spela avsnittet", enabled = e.audio != null) { play(e) }
                    // A player error is shown only when this episode is the one loaded in the
                    // player.
                    if (current) NanoPlayer.error?.let { Text(it, color = c.breaking, style = NanoType.meta) }
                    e.episodeUrl?.let { url ->
                        Text("Öppna hos originalkällan", color = c.textMuted, style = NanoType.meta,
                            modifier = Modifier.clickable { openInBrowser(context, url) }.minTapTarget().padding(top = Spacing.xs))
                    }
                }
                // Chapters have no explanation, so the third value is always null.
                if (d.chapters.isNotEmpty()) timedList("KAPITEL", d.chapters.map { Triple(it.startMs, it.title, null) }, e)
                if (d.moments.isNotEmpty()) timedList("HÖJDPUNKTER", d.moments.map { Triple(it.startMs, it.title, it.explanation) }, e)
                if (d.summaryLocked) {
                    item { PaywallCard("AI-artikel om avsnittet", "Läs det viktigaste ur avsnittet med citat och tidsstämplar.") }
                }
                // A finished article takes priority. The status line below shows only when a
                // summary came back without a result but with a status, and a non-null error
                // chooses the failure wording.
                d.summary?.result?.let { a -> item { PodArticle(a, e) } }
                if (d.summary != null && d.summary.result == null && d.summary.status != null) {
                    item {
                        Text(if (d.summary.error != null) "Sammanfattningen kunde inte skapas." else "Sammanfattningen tas fram.",
                            color = c.textMuted, style = NanoType.meta)
                    }
                }
            }
        }
    }
}

// Chapters and moments: a time, a title and an optional line; a tap plays from that point.
private fun LazyListScope.timedList(title: String, rows: List<Triple<Long?, String, String?>>, e: NanoPodEpisode) {
    item {
        val c = Nano.colors
        Column {
            Text(title, color = c.textMuted, style = NanoType.label, modifier = Modifier.padding(bottom = Spacing.xs))
            rows.forEach { (start, label, line) ->
                Row(
                    Modifier.fillMaxWidth().clickable(enabled = start != null && e.audio != null) { play(e, start) }.minTapTarget().padding(vertical = Spacing.sm),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                ) {
                    Text(start?.let(::formatPodTime) ?: "", color = c.accent, style = NanoType.statSmall, modifier = Modifier.padding(end = Spacing.xs))
                    Column {
                        Text(label, color = c.textPrimary, style = NanoType.body)
                        line?.let { Text(it, color = c.textSecondary, style = NanoType.meta) }
                    }
                }
                Hairline()
            }
        }
    }
}

@Composable
private fun PodArticle(a: NanoPodArticle, e: NanoPodEpisode) {
    val c = Nano.colors
    val context = LocalContext.current
    InfoCard {
        Eyebrow(Icons.Filled.AutoAwesome, "AI-artikel")
        Text(a.headline, color = c.textPrimary, style = NanoType.cardHeadline)
        Text(a.dek, color = c.textSecondary, style = NanoType.body)
        Text(a.body, color = c.textPrimary, style = NanoType.body)
        a.quotes.forEach { q ->
            Column(Modifier.fillMaxWidth().clickable(enabled = e.audio != null) { play(e, q.startMs) }.padding(vertical = Spacing.xs)) {
                Text("”${q.text}”", color = c.textPrimary, style = NanoType.body)
                Text(listOfNotNull(q.speaker, formatPodTime(q.startMs)).joinToString(" · "), color = c.textMuted, style = NanoType.meta)
            }
        }
        val at = a.attribution
        Text(
            "Källa: " + listOfNotNull(at.podcastTitle, at.publisher, at.episodeTitle, Time.format(at.publishedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() }).joinToString(" · "),
            color = c.textMuted, style = NanoType.meta,
            modifier = if (at.url != null) Modifier.clickable { openInBrowser(context, at.url) } else Modifier,
        )
    }
}

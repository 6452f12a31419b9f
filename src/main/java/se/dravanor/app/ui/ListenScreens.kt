/*
 * Builds the listening screens: a daily audio episode played inside the app, and a podcast episode
 * page that links out to external players. DailyScreen loads /api/daily for the signed-in team and
 * holds four pieces of Compose state: the player, whether it is playing, whether it is preparing,
 * and the last audio error. It passes them down through DailyContent and dailyLazyContent to
 * dailyPlayerControls, whose button calls dailyScreenToggle. That function fetches the audio URL
 * and builds a MediaPlayer on the first tap, and the player is released when DailyScreen leaves
 * composition. PodcastScreen routes by id, and PodcastEpisodeScreen runs two independent loads,
 * the episode and its summary, and builds one list from both.
 */
package se.dravanor.app.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.DailyAudioResponse
import se.dravanor.app.core.DailyChapter
import se.dravanor.app.core.DailyEpisode
import se.dravanor.app.core.DailyResponse
import se.dravanor.app.core.PodcastEpisode
import se.dravanor.app.core.PodcastEpisodeResponse
import se.dravanor.app.core.PodcastSummaryResponse
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.Time
import se.dravanor.app.core.userMessage

@Composable
fun DailyScreen() {
    val c = Nano.colors
    val scope = rememberCoroutineScope()
    // The product name of the active store is used in the title, the eyebrow, the empty state, the
    // paywall and the closing note.
    val product = SportStore.active.productName
    // The request sends the signed-in team's slug as the team parameter. The parsed JSON tree
    // passes through Api.camelKeys before it is decoded into DailyResponse.
    val load = rememberLoad("daily") {
        val body = Api.raw("GET", "/api/daily", mapOf("team" to Auth.teamSlug))
        Api.json.decodeFromJsonElement(DailyResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(body)))
    }
    // Stays null until the first play tap. It is shared with dailyScreenToggle, the chapter rows
    // (which stay disabled while it is null) and the dispose hook below.
    val player = remember { mutableStateOf<MediaPlayer?>(null) }
    val playing = remember { mutableStateOf(false) }
    // True from the start of the audio fetch until the player is prepared or fails. While it is
    // true the play button is disabled and a second toggle returns early.
    val preparing = remember { mutableStateOf(false) }
    val audioError = remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, so it runs once per entry into composition. onDispose releases the player's
    // native resources when the screen is left, and playback stops with it.
    DisposableEffect(Unit) {
        onDispose { player.value?.release() }
    }
    DetailScaffold("$product Daily") {
        DailyContent(load, product, c, scope, preparing, playing, player, audioError)
    }
}

// Pauses or resumes an existing player; otherwise fetches the episode audio and prepares a new player.
private fun dailyScreenToggle(
    scope: CoroutineScope,
    playerState: MutableState<MediaPlayer?>,
    playingState: MutableState<Boolean>,
    preparingState: MutableState<Boolean>,
    audioErrorState: MutableState<String?>,
    episode: DailyEpisode,
) {
    // With an existing player the toggle is purely local and makes no network call. The flag flips
    // after the call it mirrors: when playing is true, pause() runs and playing becomes false.
    val p = playerState.value
    if (p != null) {
        if (playingState.value) p.pause() else p.start()
        playingState.value = !playingState.value
        return
    }
    // Guards against starting a second fetch and player while one is already being prepared. The
    // button is also disabled in this state.
    if (preparingState.value) return
    // Runs in the screen's composition scope, so the fetch is cancelled if the screen leaves
    // composition. The error from any earlier attempt is cleared before the new try.
    scope.launch {
        preparingState.value = true
        audioErrorState.value = null
        try {
            // Asks for a JSON answer, decoded into DailyAudioResponse. Its url becomes the
            // player's data source.
            val body = Api.raw(
                "GET",
                "/api/daily/audio",
                mapOf("slug" to episode.slug, "format" to "json"),
            )
            val element = Api.camelKeys(Api.json.parseToJsonElement(body))
            val audio = Api.json.decodeFromJsonElement(DailyAudioResponse.serializer(), element)
            // Audio attributes are set before setDataSource, marking the stream as speech played
            // as media.
            val player = MediaPlayer()
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )
            player.setDataSource(audio.url)
            // Playback starts only once asynchronous preparation finishes. This is also where
            // preparing is cleared on success.
            player.setOnPreparedListener {
                it.start()
                playingState.value = true
                preparingState.value = false
            }
            // Only the playing flag is reset and the player is kept. The next tap goes through the
            // existing-player branch, and start() on a completed MediaPlayer plays again from the
            // beginning.
            player.setOnCompletionListener { playingState.value = false }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener. The user sees the fixed message under the status line.
            player.setOnErrorListener { _, _, _ ->
                audioErrorState.value = "Ljudet kunde inte spelas upp."
                playingState.value = false
                preparingState.value = false
                true
            }
            // prepareAsync returns at once. The player is stored right after, so from here on
            // chapter rows become tappable and toggles use the first branch.
            player.prepareAsync()
            playerState.value = player
        } catch (e: Exception) {
            audioErrorState.value = e.userMessage()
            preparingState.value = false
        }
    }
}

@Composable
private fun DailyContent(
    load: Loader<DailyResponse>,
    product: String,
    colors: NanoColors,
    scope: CoroutineScope,
    audioPreparing: MutableState<Boolean>,
    audioPlaying: MutableState<Boolean>,
    audioPlayer: MutableState<MediaPlayer?>,
    audioError: MutableState<String?>,
) {
    // The content lambda receives the decoded DailyResponse; its episode may be null, which
    // dailyLazyContent turns into the empty state.
    LoadBox(load) { res ->
        val episode = res.episode
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = listPadding,
            verticalArrangement = Arrangement.spacedBy(Spacing.xl),
        ) {
            dailyLazyContent(
                episode, res, product, colors, scope,
                audioPreparing, audioPlaying, audioPlayer, audioError,
            )
        }
    }
}

// Lazy list items of the daily episode view: the empty state, the episode header,
// the paywall or player controls, the chapter list and a closing note.

private fun LazyListScope.dailyLazyContent(
    ep: DailyEpisode?,
    res: DailyResponse,
    product: String,
    c: NanoColors,
    scope: CoroutineScope,
    preparing: MutableState<Boolean>,
    playing: MutableState<Boolean>,
    player: MutableState<MediaPlayer?>,
    audioError: MutableState<String?>,
) {
    // The first item is always present: the "coming soon" empty state when there is no episode,
    // otherwise the episode header.
    item {
        when {
            ep == null -> EmptyState(
                Icons.Filled.Headphones,
                "Första avsnittet kommer snart",
                "$product Daily publiceras efter redaktionell granskning.",
            )
            else -> Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                Eyebrow(Icons.Filled.Headphones, "$product Daily")
                Text(ep.title, color = c.textPrimary, style = NanoType.displayTitle.copy(fontSize = 28.sp, lineHeight = 33.sp))
                // Minutes use integer division with a floor of 1: 45 s gives 0, raised to "~1
                // min", and 605 s gives "~10 min". A null duration yields null, and the part is
                // dropped.
                val dur = ep.durationSec?.let { "~${maxOf(it / 60, 1)} min" }
                // An empty date is turned into null by takeIf, so listOfNotNull drops it. With
                // neither a date nor a duration the line is empty, and with only one there is no
                // separator.
                Text(listOfNotNull(ep.episodeDate.takeIf { it.isNotEmpty() }, dur).joinToString(" · "), color = c.textSecondary, style = NanoType.meta)
            }
        }
    }
    // All items below appear only when an episode exists.
    if (ep != null) {
        // access.unlocked alone decides between the player controls and the PRO/Elite paywall.
        // Chapters and the closing note are shown either way.
        if (res.access.unlocked) {
            item { dailyPlayerControls(c, scope, ep, player, playing, preparing, audioError) }
        } else {
            item { PaywallCard("$product Daily ingår i PRO och Elite", "Lyssna på hela morgonbriefen och alla kapitel.") }
        }
        // The chapter block, with its KAPITEL label, is emitted only when there is at least one
        // marker.
        if (ep.chapterMarkers.isNotEmpty()) {
            item {
                Column {
                    Text("KAPITEL", color = c.textMuted, style = NanoType.label, modifier = Modifier.padding(bottom = Spacing.xs))
                    ep.chapterMarkers.forEach { ch ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = player.value != null) { seekToChapter(ch, player) }
                                .minTapTarget()
                                .padding(vertical = Spacing.sm),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Start seconds shown as m:ss with zero-padded seconds: 125 gives
                            // "2:05". Minutes are not wrapped into hours, so 4500 gives "75:00".
                            val mm = ch.startSec / 60
                            val ss = ch.startSec % 60
                            Text("$mm:${"%02d".format(ss)}", color = c.accent, style = NanoType.statSmall, modifier = Modifier.width(48.dp))
                            Text(ch.label, color = c.textPrimary, style = NanoType.body)
                        }
                        Hairline()
                    }
                }
            }
        }
        // A fixed closing note, shown after the chapters whenever there is an episode.
        item { Text("Originalbrief från ${SportStore.active.productName}. Ett nytt avsnitt publiceras efter granskning.", color = c.textMuted, style = NanoType.meta) }
    }
}

// The daily episode row: its play or pause button, its progress indicator,
// its status text and its optional audio error line.
@Composable
private fun dailyPlayerControls(
    c: NanoColors,
    scope: CoroutineScope,
    episode: DailyEpisode,
    playerState: MutableState<MediaPlayer?>,
    playing: MutableState<Boolean>,
    preparing: MutableState<Boolean>,
    audioError: MutableState<String?>,
) {
    // A card row: a round play/pause button on the left, then a status column.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .nanoCard()
            .padding(Spacing.base),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The same word feeds both the click label and the icon's content description, so
        // accessibility services announce one action.
        val playDesc = if (playing.value) "Pausa" else "Spela"
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(c.textPrimary)
                .clickable(enabled = !preparing.value, onClickLabel = playDesc) {
                    // The click is disabled while preparing. Every state change is delegated to
                    // dailyScreenToggle with the shared state holders.
                    dailyScreenToggle(
                        scope = scope,
                        playerState = playerState,
                        playingState = playing,
                        preparingState = preparing,
                        audioErrorState = audioError,
                        episode = episode,
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            // While the audio is preparing, a small spinner replaces the play/pause icon inside
            // the circle.
            if (preparing.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = c.background,
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(
                    imageVector = if (playing.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = playDesc,
                    modifier = Modifier.size(28.dp),
                    tint = c.background,
                )
            }
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            // The status text follows a fixed priority: playing, then preparing, then ready. After
            // a pause or an audio error both flags are false, so it reads "Redo att spela".
            Text(
                text = when {
                    playing.value -> "Spelar"
                    preparing.value -> "Förbereder ljudet"
                    else -> "Redo att spela"
                },
                color = c.textPrimary,
                style = NanoType.cardHeadline,
            )
            // The error line stays visible until the next fetch clears it. Pausing or resuming an
            // existing player does not clear it.
            audioError.value?.let { err ->
                Text(
                    text = err,
                    color = c.breaking,
                    style = NanoType.meta,
                )
            }
        }
    }
}

// Jumps the current player to the chapter's start (seconds to milliseconds); without a player
// nothing happens.
private fun seekToChapter(ch: DailyChapter, player: MutableState<MediaPlayer?>) {
    // seekTo takes milliseconds, so a chapter at 125 s seeks to 125000.
    player.value?.seekTo(ch.startSec * 1000)
}

@Composable
fun PodcastScreen(id: String?, asTab: Boolean = false) {
    // The null check comes first, so isEpisodeId only ever sees a real id. Ids it accepts go to
    // NanoEpisodeScreen, and all others go to PodcastEpisodeScreen.
    when {
        id == null -> NanoPodcastListScreen(asTab)
        NanoPodcastApi.isEpisodeId(id) -> NanoEpisodeScreen(id)
        else -> PodcastEpisodeScreen(id)
    }
}

/**
 * A pill-shaped chip:
 * - active: filled in the accent with white text.
 * - inactive: soft fill with primary text.
 *
 * A trailing chevron hints that it opens a menu.
 */
@Composable
fun PodcastMenuChip(label: String, icon: ImageVector, active: Boolean, onClick: () -> Unit) {
    val c = Nano.colors
    val content = if (active) Color.White else c.textPrimary
    // The outer Box carries the minimum tap target and the click. The touch area can therefore be
    // larger than the visible pill drawn inside it.
    Box(
        Modifier.minTapTarget().clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Row(
            Modifier
                .clip(CircleShape)
                .background(if (active) c.accent else c.fill)
                .padding(horizontal = Spacing.md, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // Both icons have null descriptions because they are decorative: the label text
            // carries the meaning.
            Icon(icon, null, Modifier.size(13.dp), tint = content)
            Text(label, fontSize = 13.sp, color = content,
                fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1)
            Icon(Icons.Filled.KeyboardArrowDown, null, Modifier.size(14.dp), tint = content)
        }
    }
}

/** The full option list for a menu chip: the "all" entry first, then each option. */
@Composable
fun PodcastOptionList(allLabel: String, options: List<String>, selected: String?, onPick: (String?) -> Unit) {
    // The height is capped at 520 dp, so longer option lists scroll inside the menu.
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 520.dp)) {
        // Because selected is compared with ==, a null selection puts the "all" row in semibold.
        // Every option equal to selected is bolded.
        val all: List<String?> = listOf(null) + options
        items(all) { opt ->
            // A null entry stands for "all" and is shown with allLabel
            Text(
                opt ?: allLabel,
                Modifier
                    .fillMaxWidth()
                    .clickable { onPick(opt) }
                    .padding(horizontal = Spacing.base, vertical = Spacing.md),
                fontWeight = if (opt == selected) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
    }
}

// --- PodcastEpisodeScreen ----------------------------------------------------
//
// Episode detail page. The episode comes from /api/podcasts?id= (un-nested
// from `{episode}`); the elite summary comes from /api/elite/podcast-summary
// and is loaded as its own Load, shown in a separate card or, when locked,
// as the paywall.

@Composable
private fun PodcastEpisodeScreen(id: String) {
    val nav = LocalNav.current
    val context = LocalContext.current
    val c = Nano.colors

    // The key includes the id, so each episode gets its own load. The wrapper is unwrapped, so
    // LoadBox receives the PodcastEpisode itself.
    val load = rememberLoad("podcast:$id") {
        val raw = Api.raw("GET", "/api/podcasts", mapOf("id" to id))
        Api.json.decodeFromJsonElement<PodcastEpisodeResponse>(Api.camelKeys(Api.json.parseToJsonElement(raw))).episode
    }
    // This load is independent of the episode load. The page renders without waiting for it, and
    // podcastEpisodeItems reads its data, loading and unlocked fields to choose the summary item.
    val summaryLoad = rememberLoad("podcast-summary:$id") {
        val raw = Api.raw("GET", "/api/elite/podcast-summary", mapOf("episodeId" to id))
        Api.json.decodeFromJsonElement<PodcastSummaryResponse>(Api.camelKeys(Api.json.parseToJsonElement(raw)))
    }
    // Only the episode load gates the page. A failed or slow summary load never blocks the header
    // or the listen buttons.
    DetailScaffold("Poddavsnitt") {
        LoadBox(load) { e ->
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = listPadding,
                verticalArrangement = Arrangement.spacedBy(Spacing.xl),
            ) {
                podcastEpisodeItems(summaryLoad, e, c, context, nav)
            }
        }
    }
}

private fun openInApplePodcasts(context: Context, episode: PodcastEpisode) {
    // The callers below only offer this after checking that applePodcastUrl is non-null.
    openInBrowser(context, episode.applePodcastUrl)
}

private fun openOriginalSource(context: Context, episode: PodcastEpisode) {
    // Only reached when listenUrl is non-null.
    openInBrowser(context, episode.listenUrl)
}

private fun openInApplePodcastsInstead(context: Context, episode: PodcastEpisode) {
    // Opens the same Apple Podcasts URL as the primary button. It is used by the secondary text
    // link.
    openInApplePodcasts(context, episode)
}

private fun askAboutEpisode(nav: NavController, episode: PodcastEpisode) {
    // Opens the chat route for this episode's id. It is offered only when the summary load reports
    // the episode as unlocked.
    nav.navigate(Routes.podcastChat(episode.id))
}

// List content of the podcast episode screen: header, listen actions, summary and source note.
private fun LazyListScope.podcastEpisodeItems(
    summaryLoad: Loader<PodcastSummaryResponse>,
    episode: PodcastEpisode,
    colors: NanoColors,
    context: Context,
    nav: NavController,
) {
    item {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
            Eyebrow(Icons.Filled.Mic, episode.showName)
            Text(
                episode.title,
                style =
                    NanoType.displayTitle.copy(
                        fontSize = 26.sp,
                        lineHeight = 31.sp,
                    ),
                color = colors.textPrimary,
            )
            // The date is formatted as "d MMMM yyyy". An empty result is dropped, and so is a null
            // durationLabel.
            Text(
                listOfNotNull(
                        Time.format(episode.publishedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() },
                        episode.durationLabel,
                    )
                    .joinToString(" · "),
                style = NanoType.meta,
                color = colors.textSecondary,
            )
            // The line of related teams is shown only when at least one team is listed.
            if (episode.contextTeams.isNotEmpty()) {
                Text(
                    episode.contextTeams.joinToString(" · "),
                    style = NanoType.meta,
                    color = colors.accent,
                )
            }
        }
    }
    item {
        // Needs both the profile preference "apple" and an Apple URL. A null profile makes the
        // comparison false, so the flag is false.
        val preferApple =
            Auth.profile?.profile?.preferredPodcastPlayer == "apple" &&
                episode.applePodcastUrl != null

        // The primary action falls through three cases: Apple Podcasts, the original source, or an
        // empty state when neither link applies.
        if (preferApple) {
            // The remembered lambda, keyed on context and episode, keeps the same onClick instance
            // across recompositions.
            PrimaryButton("Lyssna i Apple Podcasts", onClick = remember(context, episode) { { openInApplePodcasts(context, episode) } })
        } else if (episode.listenUrl != null) {
            PrimaryButton("Lyssna hos originalkällan", onClick = remember(context, episode) { { openOriginalSource(context, episode) } })
        } else {
            EmptyState(Icons.Filled.Headphones, "Ingen officiell lyssningslänk")
        }

        // Example: with no preference and both URLs, the primary button opens the original source
        // and this link offers Apple. With listenUrl null, it sits under the empty state.
        if (!preferApple && episode.applePodcastUrl != null) {
            Text(
                "Öppna i Apple Podcasts istället",
                style = NanoType.meta,
                color = colors.textMuted,
                modifier =
                    Modifier
                        .clickable(onClick = remember(context, episode) { { openInApplePodcastsInstead(context, episode) } })
                        .minTapTarget()
                        .padding(top = Spacing.xs),
            )
        }
    }
    // A full card needs unlocked, a headline and at least one bullet. A locked summary shows a
    // paywall naming its plan, or "PRO" when none is given. A pending load shows a shimmer.
    // Anything else shows nothing.
    summaryLoad.data.let { summary ->
        if (summary != null && summary.unlocked && summary.headline != null && summary.bullets.isNotEmpty()) {
            item {
                InfoCard {
                    Eyebrow(Icons.Filled.AutoAwesome, "Vad som sades")
                    Text(summary.headline, style = NanoType.cardHeadline, color = colors.textPrimary)
                    summary.bullets.forEach { bullet ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text("•", color = colors.accent)
                            Text(bullet, style = NanoType.body, color = colors.textSecondary)
                        }
                    }
                }
            }
        } else if (summary != null && !summary.unlocked) {
            item {
                PaywallCard(
                    "Vad som sades",
                    "Full sammanfattning kräver ${(summary.requiredPlan ?: "pro").uppercase()}.",
                )
            }
        } else if (summaryLoad.loading) {
            item { LoadingShimmer() }
        }
    }
    // The ask button depends only on unlocked, not on the summary having a headline or bullets.
    if (summaryLoad.data?.unlocked == true) {
        item {
            SecondaryButton(
                "Fråga om avsnittet",
                onClick = remember(nav, episode) { { askAboutEpisode(nav, episode) } },
            )
        }
    }
    // A fixed source note always closes the list.
    item {
        Text(
            "${SportStore.active.productName} länkar till originalkällan. Vi publicerar inte poddtranskript eller strömmar tredjepartsljud.",
            style = NanoType.meta,
            color = colors.textMuted,
        )
    }
}

package se.dravanor.app.ui

import android.content.ComponentName
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import se.dravanor.app.NanoApp
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth

/**
 * App-global podcast player — singleton that controls playback in
 * [NanoPlaybackService] through a Media3 `MediaController`. The screen observes
 * the public state.
 *
 * Reports playback progress to the API and resumes from the saved position.
 */
object NanoPlayer {
    /**
     * SupervisorJob keeps one failed progress request from cancelling the other coroutines, and
     * the Main dispatcher keeps every state write on the UI thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var episode by mutableStateOf<NanoPodEpisode?>(null); private set
    var showTitle by mutableStateOf(""); private set
    var artworkUrl by mutableStateOf<String?>(null); private set
    var playing by mutableStateOf(false); private set
    /** True from starting a new episode until playback begins, the player is
     *  ready, or playback fails. */
    var preparing by mutableStateOf(false); private set
    var positionMs by mutableLongStateOf(0L); private set
    var durationMs by mutableLongStateOf(0L); private set
    var speed by mutableFloatStateOf(1f); private set
    /** Set when an episode can't be played or the player fails to start. */
    var error by mutableStateOf<String?>(null); private set
    var expanded by mutableStateOf(false)  // whether the player UI is expanded

    private val speeds = listOf(1f, 1.25f, 1.5f, 2f)

    fun isCurrent(id: String): Boolean = episode?.id == id

    private var controller: MediaController? = null
    private var connecting = false
    private val pending = mutableListOf<(MediaController) -> Unit>()
    private var ticker: Job? = null
    private var started = false

    fun play(e: NanoPodEpisode, show: String, artwork: String?, startMs: Long? = null) {
        val url = e.audio?.url ?: run { error = "Avsnittet saknar ljud."; return }
        // Same episode already loaded → just ensure playing.
        if (isCurrent(e.id) && !preparing) { withController { if (startMs != null) seekTo(startMs); if (!it.isPlaying) it.play() }; return }
        // This runs before episode is replaced, because report reads the current episode id.
        if (episode != null) report("stop")
        episode = e; showTitle = show; artworkUrl = artwork ?: e.artworkUrl
        positionMs = startMs ?: 0L; durationMs = e.durationMs ?: 0L
        preparing = true
        // Resetting started lets the "start" event fire once for each newly loaded episode.
        started = false; error = null
        scope.launch {
            // An explicit start position takes precedence over the server's saved position.
            val resume = startMs ?: savedPosition(e.id)
            // Another episode started while the position was fetched: it owns the player now.
            if (!isCurrent(e.id)) return@launch
            positionMs = resume
            val meta = MediaMetadata.Builder()
                .setTitle(e.title).setArtist(show).setAlbumTitle(show)
                .setArtworkUri(artworkUrl?.let(Uri::parse))
                .setMediaType(MediaMetadata.MEDIA_TYPE_PODCAST_EPISODE).build()
            val item = MediaItem.Builder().setMediaId(e.id).setUri(url).setMediaMetadata(meta).build()
            withController {
                it.setMediaItem(item, resume); it.setPlaybackSpeed(speed)
                it.prepare(); it.play()
            }
        }
    }

    fun toggle() = withController { if (it.isPlaying) it.pause() else it.play() }
    fun seekBy(deltaMs: Long) = seekTo(positionMs + deltaMs)
    fun seekTo(ms: Long) {
        // The upper bound applies only when the duration is known. For example, seekBy(-15000) at
        // 5000 ms clamps to 0.
        val clamped = ms.coerceIn(0, if (durationMs > 0) durationMs else Long.MAX_VALUE)
        positionMs = clamped
        withController { it.seekTo(clamped) }
        report("seek")
    }
    fun cycleSpeed() {
        // The speed cycles through the list, so 2f at index 3 wraps to (3+1)%4 = 0, which is 1f. A
        // speed missing from the list gives index -1, which resolves to 1f.
        speed = speeds[(speeds.indexOf(speed) + 1) % speeds.size]
        withController { it.setPlaybackSpeed(speed) }
    }
    fun close() {
        // This report must run before episode is cleared, since report needs the episode id.
        report("stop"); withController { it.stop(); it.clearMediaItems() }
        ticker?.cancel(); episode = null; playing = false; preparing = false; expanded = false
    }

    /** Run against the service controller, connecting to the service on first use. */
    private fun withController(block: (MediaController) -> Unit) {
        controller?.let { block(it); return }
        pending += block
        // Only one controller build is in flight at a time; calls made meanwhile just queue up
        // behind it.
        if (connecting) return
        connecting = true
        val ctx = runCatching { NanoApp.getInstance().applicationContext }.getOrNull() ?: return
        runCatching {
            val token = SessionToken(ctx, ComponentName(ctx, NanoPlaybackService::class.java))
            val future = MediaController.Builder(ctx, token).buildAsync()
            future.addListener({
                connecting = false
                runCatching { future.get() }.getOrNull()?.let { c ->
                    c.addListener(listener)
                    controller = c
                    // The queue is copied and emptied before the blocks run, so pending is already
                    // empty when they execute.
                    val queued = pending.toList(); pending.clear()
                    queued.forEach { it(c) }
                } ?: run { pending.clear(); error = "Spelaren kunde inte starta."; preparing = false }
            }, ContextCompat.getMainExecutor(ctx))
        }.onFailure { connecting = false }
    }

    private val listener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            playing = isPlaying
            val c = controller ?: return
            // Playback has begun: preparing ends. A pause is reported only when the
            // player is ready and playWhenReady is false, not while buffering.
            if (isPlaying) {
                preparing = false
                if (!started) { started = true; report("start") }
                startTicker()
            } else if (c.playbackState == Player.STATE_READY && !c.playWhenReady) {
                positionMs = c.currentPosition; report("pause")
            }
        }
        override fun onPlaybackStateChanged(state: Int) {
            val c = controller ?: return
            if (state == Player.STATE_READY) {
                preparing = false
                val d = c.duration
                // A non-positive duration means the player doesn't know it yet, so the episode's
                // own value is kept.
                if (d > 0) durationMs = d
            }
            if (state == Player.STATE_ENDED && episode != null) {
                // Completion is reported with the position set to the full duration.
                positionMs = durationMs; report("complete")
            }
        }
        override fun onPlayerError(e: PlaybackException) {
            error = "Avsnittet kunde inte spelas."
            preparing = false
            playing = false
        }
    }

    private fun startTicker() {
        ticker?.cancel()
        ticker = scope.launch {
            var n = 0
            // The loop exits once playback stops, and onIsPlayingChanged starts a new ticker when
            // playback resumes. While a new episode prepares, the player still holds the old one.
            while (isActive && playing) {
                if (!preparing) {
                    controller?.let { positionMs = it.currentPosition }
                    if (++n % 15 == 0) report("tick")  // ~every 15s while playing
                }
                delay(1000)
            }
        }
    }

    private suspend fun savedPosition(id: String): Long {
        if (!Auth.signedIn) return 0L
        val (code, body) = NanoPodcastApi.sendAsUser("GET", "/v1/episodes/$id/playback", null)
        if (code != 200) return 0L
        val pb = runCatching { Api.json.decodeFromString<NanoPodPlayback>(body) }.getOrNull() ?: return 0L
        val prog = pb.progress ?: return 0L
        // A completed episode restarts from zero instead of at its end.
        return if (prog.completed) 0L else prog.positionMs
    }

    /** Post the current progress to the API (best-effort; user-scoped auth). */
    private fun report(event: String) {
        val id = episode?.id ?: return
        if (!Auth.signedIn) return
        // A negative position is never sent. Instant.now() renders as an ISO-8601 UTC timestamp.
        val body = "{\"positionMs\":${positionMs.coerceAtLeast(0)},\"event\":\"$event\"," +
            "\"clientTimestamp\":\"${Instant.now()}\",\"deviceId\":\"android\"}"
        scope.launch { NanoPodcastApi.sendAsUser("PUT", "/v1/episodes/$id/progress", body) }
    }
}

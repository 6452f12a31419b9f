package se.dravanor.app.ui

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import se.dravanor.app.core.Api
import se.dravanor.app.core.DailyAudioResponse
import se.dravanor.app.core.DailyEpisode
import se.dravanor.app.core.DailyResponse
import se.dravanor.app.core.userMessage

// Pauses or resumes an existing player; otherwise fetches the episode audio and prepares a new player.
private fun dailyScreenToggle(
    scope: CoroutineScope,
    playerState: MutableState<MediaPlayer?>,
    playingState: MutableState<Boolean>,
    preparingState: MutableState<Boolean>,
    audioErrorState: MutableState<String?>,
    episode: DailyEpisode,
) {
    val p = playerState.value
    if (p != null) {
        if (playingState.value) p.pause() else p.start()
        playingState.value = !playingState.value
        return
    }
    // Ignores repeat taps while audio is being fetched, so only one request and player is started
    // at a time.
    if (preparingState.value) return
    scope.launch {
        preparingState.value = true
        audioErrorState.value = null
        try {
            val body = Api.raw(
                "GET",
                "/api/daily/audio",
                mapOf("slug" to episode.slug, "format" to "json"),
            )
            val element = Api.camelKeys(Api.json.parseToJsonElement(body))
            val audio = Api.json.decodeFromJsonElement(DailyAudioResponse.serializer(), element)
            val player = MediaPlayer()
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build()
            )
            player.setDataSource(audio.url)
            player.setOnPreparedListener {
                it.start()
                playingState.value = true
                preparingState.value = false
            }
            player.setOnCompletionListener { playingState.value = false }
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            player.setOnErrorListener { _, _, _ ->
                audioErrorState.value = "Ljudet kunde inte spelas upp."
                playingState.value = false
                preparingState.value = false
                true
            }
            player.prepareAsync()
            // The player is stored only after every earlier step succeeded; a failure before this
            // leaves playerState null, so the next tap fetches again.
            playerState.value = player
        } catch (e: Exception) {
            // Covers failures in the request, JSON decoding and setDataSource; preparing is reset
            // so the button can be retried.
            audioErrorState.value = e.userMessage()
            preparingState.value = false
        }
    }
}

@Composable
fun dailyScreenBody(
    load: Loader<DailyResponse>,
    product: String,
    colors: NanoColors,
    scope: CoroutineScope,
    audioPreparing: MutableState<Boolean>,
    audioPlaying: MutableState<Boolean>,
    audioPlayer: MutableState<MediaPlayer?>,
    audioError: MutableState<String?>,
) {
    LoadBox(load) { res ->
        val episode = res.episode
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = listPadding,
            verticalArrangement = Arrangement.spacedBy(Spacing.xl),
        ) {
            dailyLazyContent(
                episode, res, product, colors, scope,
                audioPreparing, audioPlaying, audioPlayer, audioError, this,
            )
        }
    }
}

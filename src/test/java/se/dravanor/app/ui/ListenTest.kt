/*
 * Tests the listening screens against the backend from listenBackend: the daily brief's player
 * (play, pause, chapter seek, release on leaving, playback error) and the podcast list, show,
 * NanoPod episode and older-episode pages. MediaPlayer is Robolectric's shadow, fed media info per
 * URL and captured through its create listener. A mutable state picks which screen, if any, is
 * composed, so switching it swaps screens inside one setContent.
 */
package se.dravanor.app.ui

import android.media.MediaPlayer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.Backend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class ListenTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var backend: Backend

    @Before fun start() { backend = listenBackend() }
    @After fun stop() = backend.stop()

    @Test fun dailyPlaysPausesSeeksAChapterReleasesAndShowsAudioError() {
        backend.signUp("daily@test.se", "pro")
        val url = backend.url + "/fotboll.sport.example/api/daily/audio/daily-fotboll-2026-12-16.wav"
        // Registers 90 000 ms of audio with no preparation delay for the URL the screen loads.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(90_000, 0))
        var player: MediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { p, _ -> player = p }
        var shown by mutableStateOf(true)
        rule.showScreen { if (shown) DailyScreen() }
        rule.waitFor("Morgonbrief: Malmö FF och AIK delar toppen")
        rule.onNodeWithText("2026-12-16 · ~1 min").assertExists()
        rule.onNodeWithContentDescription("Spela").performClick()
        rule.waitFor("Spelar")
        rule.onNodeWithContentDescription("Pausa").performClick()
        rule.waitFor("Redo att spela")
        rule.onNodeWithText("Helgens matcher").performClick()
        rule.waitForIdle()
        // The chapter tap seeks to 60 000 ms, inside the 90 000 ms registered.
        assertEquals(60_000, player!!.currentPosition)
        // Removing the screen from composition must release the player, which the shadow reports
        // as END.
        shown = false
        rule.waitForIdle()
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)

        // Audio that fails while playing shows the error under the status line.
        val failing = ShadowMediaPlayer.MediaInfo(90_000, 0).apply { scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0) }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), failing)
        shown = true
        rule.waitFor("Redo att spela")
        rule.onNodeWithContentDescription("Spela").performClick()
        // idleUntil advances the main looper, where the shadow player's work runs; rule.waitFor
        // alone would not move it forward.
        idleUntil { rule.count("Ljudet kunde inte spelas upp.") > 0 }
    }

    @Test fun podcastListFilterShowEpisodeAndOlderEpisode() {
        // Only a full UUID-shaped id counts; the same id one hex digit short and a plain slug do
        // not, and this decides which episode page opens below.
        assertTrue(NanoPodcastApi.isEpisodeId("9e4a7c10-6b2d-4f3e-8c11-2a9d0b7e5f01"))
        assertFalse(NanoPodcastApi.isEpisodeId("fotbollsmorgon-412"))
        assertFalse(NanoPodcastApi.isEpisodeId("9e4a7c10-6b2d-4f3e-8c11-2a9d0b7e5f0"))
        var screen by mutableStateOf("list")
        rule.showScreen {
            when (screen) {
                "list" -> PodcastScreen(null, true)
                "show" -> NanoShowScreen("5b0f6a52-1c1e-4a6e-9a51-3f0d2b8e1a01")
                "episode" -> PodcastScreen("9e4a7c10-6b2d-4f3e-8c11-2a9d0b7e5f01")
                else -> PodcastScreen("fotbollsmorgon-412")
            }
        }
        rule.waitFor("Guldstriden in på upploppet")
        rule.onNodeWithText("Omgångens säkra spikar").assertExists()
        // The team filter keeps only episodes tagged with that team.
        rule.onNodeWithText("Alla lag").performClick()
        // The unmerged tree plus a click action picks the clickable menu entry for the team, not
        // another node with that text.
        rule.onNode(hasText("Hammarby") and hasClickAction(), useUnmergedTree = true).performClick()
        rule.waitUntil(5000) { rule.count("Guldstriden in på upploppet") == 0 }
        rule.onNodeWithText("Omgångens säkra spikar").assertExists()

        screen = "show"
        rule.waitFor("Nano Fotboll · Fotboll")
        rule.onNodeWithText("Guldstriden in på upploppet").assertExists()
        // The show page lists only its own episodes.
        assertEquals(0, rule.count("Omgångens säkra spikar"))

        // A NanoPod id opens the NanoPod episode: chapters, moments; the AI article is paywalled when signed out.
        screen = "episode"
        rule.waitFor("Malmö FF:s form")
        rule.onNodeWithText("Tränarcitatet").assertExists()
        rule.onNodeWithText("AI-artikel om avsnittet").assertExists()

        // Any other id opens the older episode page; a paid plan gets the summary and the chat.
        backend.signUp("pod@test.se", "pro")
        screen = "older"
        rule.waitFor("Derbyt avgör mer än tre poäng")
        rule.onNodeWithText("Lyssna hos originalkällan").assertExists()
        rule.onNodeWithText("Öppna i Apple Podcasts istället").assertExists()
        rule.onNodeWithText("Fråga om avsnittet").assertExists()
    }
}

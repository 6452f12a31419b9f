package se.dravanor.app.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import backend.pod
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class NanoPlayerTest {
    @get:Rule val rule = createComposeRule()
    private val id = "9e4a7c10-6b2d-4f3e-8c11-2a9d0b7e5f01"

    @Test fun playsThroughTheServiceFromTheSavedPositionAndReportsProgress() {
        val backend = listenBackend()
        backend.signUp("player@test.se")
        runBlocking { NanoPodcastApi.sendAsUser("PUT", "/v1/episodes/$id/progress", "{\"positionMs\":30000,\"event\":\"pause\"}") }
        backend.pod.events.clear()
        // The controller binds to the real service; Robolectric hands it the service's own binder.
        val app = ApplicationProvider.getApplicationContext<Application>()
        val service = Robolectric.buildService(NanoPlaybackService::class.java).create()
        val binder = service.get().onBind(Intent(MediaSessionService.SERVICE_INTERFACE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, NanoPlaybackService::class.java), binder)
        val episode = runBlocking { NanoPodcastApi.get<NanoPodEpisode>("/v1/episodes/$id") }
        val events = backend.pod.events
        // Each event is a request of its own, so they may reach the stand-in in either order; the
        // ticks sent every 15 s of play are left out, as a slow machine may play long enough for one.
        fun sent(episode: String) = events.sorted().filter { it.startsWith(episode) && ":tick@" !in it }
        try {
            rule.showScreen { NanoMiniPlayer(); NanoPlayerSheet() }
            NanoPlayer.play(episode, "Allsvenska timmen", null)
            // Robolectric's audio output takes the tone as fast as it comes: the episode plays from the
            // saved position to its end at once, so a pause can't be caught mid-play here.
            idleUntil(20_000) { sent(id).size >= 2 }
            assertEquals(listOf("$id:complete@120000", "$id:start@30000"), sent(id))
            rule.onNodeWithText("Guldstriden in på upploppet").assertExists()
            rule.onNodeWithContentDescription("Spela").assertExists()
            NanoPlayer.expanded = true
            rule.onNodeWithContentDescription("Bakåt 15 sekunder").performClick()
            idleUntil { "$id:seek@105000" in events }
            // Speed steps 1 → 1.25 → 1.5 → 2 and wraps back to 1.
            for ((from, to) in listOf("1×" to "1,25×", "1,25×" to "1,5×", "1,5×" to "2×", "2×" to "1×")) {
                rule.onNodeWithText(from).performClick()
                rule.onNodeWithText(to).assertExists()
            }
            rule.onNodeWithText("Stäng spelaren").performClick()
            assertNull(NanoPlayer.episode)
            idleUntil { events.any { it.startsWith("$id:stop@") } }
            // A second episode started while the first still fetches its saved position is the one
            // that plays, from where it was asked to start.
            val other = runBlocking { NanoPodcastApi.get<NanoPodEpisode>("/v1/episodes/9e4a7c10-6b2d-4f3e-8c11-2a9d0b7e5f02") }
            NanoPlayer.play(episode, "Allsvenska timmen", null)
            NanoPlayer.play(other, "Tipspodden", null, startMs = 0)
            idleUntil(20_000) { sent(other.id).size >= 2 }
            assertEquals(listOf("${other.id}:complete@90000", "${other.id}:start@0"), sent(other.id))
            NanoPlayer.close()
        } finally {
            service.destroy()
            backend.stop()
        }
    }
}

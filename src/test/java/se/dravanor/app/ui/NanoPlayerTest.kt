package se.dravanor.app.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import backend.pod

@RunWith(RobolectricTestRunner::class)
class NanoPlayerTest {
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
        try {
            NanoPlayer.play(episode, "Allsvenska timmen", null)
            idleUntil { NanoPlayer.playing }
            assertTrue(NanoPlayer.positionMs >= 30_000)
            idleUntil { "$id:start@30000" in events }
            NanoPlayer.toggle()
            idleUntil { events.any { it.startsWith("$id:pause@") } }
            NanoPlayer.seekBy(15_000)
            idleUntil { events.any { it.startsWith("$id:seek@") } }
            val speeds = (1..4).map { NanoPlayer.cycleSpeed(); NanoPlayer.speed }
            assertEquals(listOf(1.25f, 1.5f, 2f, 1f), speeds)
            NanoPlayer.close()
            assertNull(NanoPlayer.episode)
            idleUntil { events.any { it.startsWith("$id:stop@") } }
        } finally {
            service.destroy()
            backend.stop()
        }
    }
}

package se.dravanor.app.ui

import android.os.Looper
import java.time.Duration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.navigation.compose.rememberNavController
import backend.Backend
import com.dradalin.api.Clerk
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.SportStore

/** The stand-in on a loopback port, the app pointed at it, nobody signed in. */
fun listenBackend(): Backend {
    val b = Backend().start()
    Api.setBaseUrl { b.url + "/" + SportStore.active.host }
    Api.setTokenProvider { Auth.token() }
    runBlocking { Auth.signOut() }
    return b
}

/** Signs up a new account; a plan other than free only through the stand-in's own setPlan. */
fun Backend.signUp(email: String, plan: String? = null) = runBlocking {
    Clerk.auth.signUp(email, "password1")
    plan?.let { setPlan(Clerk.user!!.id, it) }
    Auth.sync()
}

/** Runs the main looper until [cond] holds (network replies arrive on other threads). */
fun idleUntil(timeoutMs: Long = 8000, cond: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!cond()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Advancing the clock lets the player threads' delayed work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(5)
    }
}

fun ComposeContentTestRule.showScreen(content: @Composable () -> Unit) = setContent {
    CompositionLocalProvider(LocalNav provides rememberNavController()) { NanoTheme { content() } }
}

fun ComposeContentTestRule.count(text: String, substring: Boolean = false) =
    onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().size

fun ComposeContentTestRule.waitFor(text: String, substring: Boolean = false) = waitUntil(8000) { count(text, substring) > 0 }

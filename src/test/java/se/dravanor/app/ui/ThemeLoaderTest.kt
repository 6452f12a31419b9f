/*
 * Checks the theme and the loading helpers in Compose. NanoColors are captured from inside
 * NanoTheme on each composition, while the global Appearance and SportStore settings are changed
 * between idles. The loader tests feed rememberLoad from a channel or a counter. They follow
 * LoadBox from placeholder through error, retry, content and pull-to-refresh, and check that a
 * key's result is fetched once and kept.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import java.io.IOException
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.dravanor.app.core.BrandTokens
import se.dravanor.app.core.Sport
import se.dravanor.app.core.SportStore

@RunWith(RobolectricTestRunner::class)
class ThemeLoaderTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun themeFollowsAppearanceAndActiveSport() {
        // Reassigned on every composition, so after waitForIdle it holds the colors of the latest
        // settings.
        lateinit var c: NanoColors
        Appearance.set("light")
        rule.setContent { NanoTheme { c = Nano.colors } }
        rule.waitForIdle()
        // Light mode with football gives the light brand background and football's plain accent.
        assertEquals(listOf(false, Color(BrandTokens.backgroundLight), Color(Sport.Football.accent)), listOf(c.isDark, c.background, c.accent))
        Appearance.set("black"); rule.waitForIdle()
        assertEquals(listOf(true, Color(BrandTokens.backgroundDark), Color(Sport.Football.accentOnDark)), listOf(c.isDark, c.background, c.accent))
        Appearance.set("dim"); rule.waitForIdle()
        // "dim" is dark like "black" but on a background of its own.
        assertTrue(c.isDark); assertNotEquals(Color(BrandTokens.backgroundDark), c.background)
        SportStore.select(Sport.Hockey); rule.waitForIdle()
        assertEquals(Color(Sport.Hockey.accentOnDark), c.accent)
        Appearance.set("system"); rule.waitForIdle()
        assertEquals(Color(Sport.Hockey.accent), c.accent) // Robolectric's system mode is light
        // Puts Football back so the selection made here does not carry past this test.
        SportStore.select(Sport.Football)
    }

    @Test
    fun loadBoxGoesFromPlaceholderToErrorRetryContentAndRefresh() {
        // An unbounded channel lets the test hand the loader one result per fetch, whenever it
        // chooses.
        val results = Channel<Any>(Channel.UNLIMITED)
        lateinit var load: Loader<String>
        rule.setContent {
            NanoTheme {
                // Each fetch takes the next channel value; an Exception is thrown so the loader
                // sees a failed fetch, anything else is the data.
                load = rememberLoad("box") { results.receive().let { if (it is Exception) throw it else it as String } }
                LoadBox(load, onLoading = { Text("laddar") }) { LazyColumn(Modifier.fillMaxSize()) { item { Text(it) } } }
            }
        }
        rule.onNodeWithText("laddar").assertExists()
        // An IOException shows the no-connection message with its retry button.
        results.trySend(IOException("nät")); rule.waitForIdle()
        rule.onNodeWithText("Ingen anslutning. Dra ner för att försöka igen.").assertExists()
        // Retrying starts a new fetch, which waits on the channel, so the placeholder shows again.
        rule.onNodeWithText("Försök igen").performClick()
        rule.onNodeWithText("laddar").assertExists()
        results.trySend("A"); rule.waitForIdle()
        rule.onNodeWithText("A").assertExists()
        rule.onRoot().performTouchInput { swipeDown() }; rule.waitForIdle()
        // While the refresh waits on the channel, the old content "A" stays on screen.
        assertTrue(load.refreshing); rule.onNodeWithText("A").assertExists()
        results.trySend("B"); rule.waitForIdle()
        rule.onNodeWithText("B").assertExists()
        assertEquals(false, load.refreshing)
    }

    @Test
    fun rememberLoadFetchesOncePerKeyAcrossRecomposition() {
        var key by mutableStateOf("a")
        // Read in composition only to force recomposition while the key stays the same.
        var tick by mutableStateOf(0)
        val calls = mutableListOf<String>()
        rule.setContent {
            val k = key; tick
            Text(rememberLoad(k) { calls += k; k.uppercase() }.data ?: "")
        }
        // Two recompositions with key "a" make no second fetch.
        rule.waitForIdle(); tick++; rule.waitForIdle(); tick++; rule.waitForIdle()
        assertEquals(listOf("a"), calls)
        key = "b"; rule.waitForIdle()
        rule.onNodeWithText("B").assertExists()
        key = "a"; rule.waitForIdle()
        rule.onNodeWithText("A").assertExists()
        // Going back to "a" shows "A" with no new fetch, so a key's result is kept after switching
        // away from it.
        assertEquals(listOf("a", "b"), calls)
    }
}

/*
 * Runs MainActivity end to end under Robolectric on a 360 by 780 dp screen, against a Backend
 * started fresh for every test. Before each test, the backend URL goes into the nano.backend
 * system property, the user is signed out and SportStore's remembered sport is cleared through
 * reflection, so every test begins as a first run. launch keeps each ActivityController in open so
 * stop can destroy whatever still runs. Prefs, Auth and Clerk persist across tests, so each test
 * sets the sport and account state it needs.
 */
package se.dravanor.app

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.dradalin.api.Clerk
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.Prefs
import se.dravanor.app.core.Sport
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.Time
import se.dravanor.app.ui.Appearance
import se.dravanor.app.ui.signUp

/** The shell through MainActivity, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class AppShellTest {
    /**
     * An empty rule starts no activity of its own; it drives the compositions of activities
     * launched through Robolectric.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private lateinit var backend: Backend
    private val open = mutableListOf<ActivityController<MainActivity>>()

    @Before fun start() {
        backend = Backend().start()
        System.setProperty("nano.backend", backend.url)
        runBlocking { Auth.signOut() }
        // SportStore lives as long as the process: start each test as a first run.
        @Suppress("UNCHECKED_CAST")
        (SportStore::class.java.getDeclaredField("current\$delegate").apply { isAccessible = true }.get(SportStore) as MutableState<Sport?>).value = null
    }

    @After fun stop() {
        // Destroys every activity still open. close removes its controller from open first, so no
        // activity is destroyed twice.
        open.forEach { it.pause().stop().destroy() }
        backend.stop()
    }

    private fun launch(link: String? = null): ActivityController<MainActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // A link turns the intent into an ACTION_VIEW that carries the URI.
        link?.let { intent.action = Intent.ACTION_VIEW; intent.data = Uri.parse(it) }
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { open += it; settle(rule) }
    }

    private fun close(c: ActivityController<MainActivity>) { open -= c; c.pause().stop().destroy() }

    /**
     * Matches substrings, and fetchSemanticsNodes returns an empty list rather than failing, so
     * this works as a yes-or-no probe.
     */
    private fun shown(text: String) = rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * Each poll settles for 100 ms before it looks. waitUntil fails the test if the text is not
     * shown within 8000 ms.
     */
    private fun waitFor(text: String) = rule.waitUntil(8000) { settle(rule, 100); shown(text) }

    @Test fun firstRunPicksSportRememberedAfterRestart() {
        val first = launch()
        waitFor("Välj sport")
        rule.onNodeWithText("Nano Hockey").performClick()
        settle(rule)
        assertEquals(Sport.Hockey, SportStore.current)
        assertEquals("hockey", Prefs.string("nano.selectedSport"))
        rule.onNodeWithContentDescription("Sök").assertExists()
        close(first)
        // After the restart, the picker stays away and the hockey app opens, so the choice
        // survived in Prefs.
        launch()
        assertEquals(false, shown("Välj sport"))
        rule.onNodeWithText("Hockey").assertExists()
    }

    @Test fun tabsOpenTheirScreensAndReselectScrollsToTop() {
        SportStore.select(Sport.Football)
        Auth.rememberTeam("ifk-goteborg")
        launch()
        waitFor("NÄSTA MATCH")
        // isDisplayed fails when the node is missing from the tree, and runCatching turns that
        // into false.
        fun top() = runCatching { rule.onNodeWithText("NÄSTA MATCH").isDisplayed() }.getOrDefault(false)
        repeat(3) { rule.onRoot().performTouchInput { swipeUp() } }
        settle(rule)
        assertEquals(false, top())
        // Tapping the tab that is already selected must bring the list back to the top.
        rule.onNodeWithContentDescription("Hem").performClick()
        rule.waitUntil(5000) { settle(rule, 100); top() }
        for ((tab, text) in listOf("Nyheter" to "Analyser", "Matcher" to "Kommande", "Lyssna" to "Alla poddar")) {
            rule.onNodeWithContentDescription(tab).performClick()
            waitFor(text)
        }
    }

    @Test fun deepLinksOpenTheirRouteOrSwitchSport() {
        SportStore.select(Sport.Football)
        val app = launch("https://fotboll.sport.example/lag/bk-hacken")
        waitFor("2:a i tabellen")
        rule.onNodeWithText("BK Häcken – Djurgården").assertExists()
        // newIntent hands a second link to the running activity, and a link on the hockey host
        // switches the sport.
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://hockey.sport.example/mitt-lag")))
        settle(rule)
        assertEquals(Sport.Hockey, SportStore.current)
        // The sign-in stand-in's one-time link resolves to MainActivity and signs the account in.
        runBlocking { Clerk.auth.signUp("lank@test.se", "password1"); Clerk.auth.signOut() }
        // resolveActivity checks that the manifest routes this browsable sign-in link to
        // MainActivity before the link is delivered.
        val signIn = Intent(Intent.ACTION_VIEW, Clerk.auth.emailLink("lank@test.se")).addCategory(Intent.CATEGORY_BROWSABLE)
        assertEquals(MainActivity::class.java.name, app.get().packageManager.resolveActivity(signIn, 0)!!.activityInfo.name)
        app.newIntent(signIn)
        rule.waitUntil(8000) { settle(rule, 100); Auth.signedIn }
    }

    @Test fun podcastChatComposerIsNotCoveredByTheBars() {
        SportStore.select(Sport.Football)
        backend.signUp("pod@test.se", "pro")
        Auth.completeOnboarding()
        launch("https://fotboll.sport.example/podcast/fotbollsmorgon-412")
        waitFor("Fråga om avsnittet")
        // The click action is invoked through semantics, not by a touch at the node's position.
        rule.onNodeWithText("Fråga om avsnittet").performSemanticsAction(SemanticsActions.OnClick)
        waitFor("Sammanfatta avsnittet kort.")
        // onNode needs exactly one match, so this must be the only editable field on the screen.
        rule.onNode(hasSetTextAction()).performTextInput("Nämndes AIK?")
        rule.onNodeWithContentDescription("Skicka").performClick()
        waitFor("Om \"Nämndes AIK?\" i avsnittet")
    }

    @Test fun liveBarShowsTheLiveFixtureAndOfflineBannerFollowsTheStandIn() {
        SportStore.select(Sport.Football)
        launch()
        waitFor("Malmö FF 2–2 AIK")
        rule.onNodeWithText("LIVE").assertExists()
        rule.onNodeWithText("67'").assertExists()
        backend.stop()
        // The next poll, a minute on, gets the cached copy.
        rule.mainClock.advanceTimeBy(61_000)
        // With the backend stopped, the banner appears and the last saved score stays on screen.
        waitFor("Ingen anslutning — visar senast sparade")
        rule.onNodeWithText("Malmö FF 2–2 AIK").assertExists()
    }

    @Test fun appearanceSettingAndMoreTile() {
        SportStore.select(Sport.Football)
        val app = launch()
        rule.onNodeWithContentDescription("Mer").performClick()
        rule.onNodeWithText("Konto").performClick()
        waitFor("Inte inloggad")
        app.get().onBackPressedDispatcher.onBackPressed()
        settle(rule)
        rule.onNodeWithContentDescription("Inställningar").performClick()
        // onNodeWithText matches the whole label by default, so the leading space is part of the
        // expected text.
        rule.onNodeWithText(" Svart").performClick()
        assertEquals("black", Appearance.mode)
        assertEquals("black", Prefs.string("nano.appearance"))
        // Appearance persists across tests, so it is set back to system.
        Appearance.set("system")
    }

    @Test fun onboardingSavesTheTeamAndTheDailyPromptShowsOnce() {
        SportStore.select(Sport.Football)
        runBlocking { Clerk.auth.signUp("ny@test.se", "password1") }
        val first = launch()
        waitFor("Kom igång")
        rule.onNodeWithText("Kom igång").performClick()
        waitFor("Malmö FF")
        rule.onNodeWithText("Malmö FF").performClick()
        rule.onNodeWithText("Välj Malmö FF").performClick()
        waitFor("Välkommen till Malmö FF!")
        rule.onNodeWithText("Utforska Nano Fotboll").performClick()
        settle(rule)
        assertEquals("malmo-ff", Auth.teamSlug)
        assertEquals(false, Auth.needsOnboarding)
        // Saved on the account: a fresh profile read carries it.
        assertEquals("malmo-ff", runBlocking { Api.raw("GET", "/api/profile") }.let { Regex("\"favourite_team_slug\":\"([^\"]+)\"").find(it)?.groupValues?.get(1) })
        close(first)
        val second = launch()
        waitFor("Senaste om Malmö FF?")
        rule.onNodeWithText("Inte nu").performClick()
        // Dismissing the prompt stores today's date under this key; the third launch finds it and
        // does not show the prompt.
        assertEquals(Time.today().toString(), Prefs.string("athopia_team_prompt_day"))
        close(second)
        launch()
        // Settles for 2500 ms, giving the prompt time to appear, before checking that it did not.
        settle(rule, 2500)
        assertEquals(false, shown("Senaste om"))
    }
}

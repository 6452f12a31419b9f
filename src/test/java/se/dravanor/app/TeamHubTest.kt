/*
 * Renders TeamHubScreen against a backend started per test by listenBackend in @Before and stopped
 * in @After, then waits for the texts it loads. The tests check that the hub follows the
 * remembered team slug, that one section's items show only after the user's plan is raised, and
 * that TeamHubPayload.from fills absent or malformed fields with defaults. The screen gets a nav
 * controller through LocalNav and is wrapped in NanoTheme.
 */
package se.dravanor.app

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.compose.rememberNavController
import backend.Backend
import com.dradalin.api.Clerk
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.dravanor.app.core.Auth
import se.dravanor.app.core.TeamHubPayload
import se.dravanor.app.ui.LocalNav
import se.dravanor.app.ui.NanoTheme
import se.dravanor.app.ui.TeamHubScreen
import se.dravanor.app.ui.listenBackend

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class TeamHubTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var backend: Backend

    @Before fun start() { backend = listenBackend() }

    @After fun stop() = backend.stop()

    /**
     * The slug is read through a lambda inside setContent, so a slug held in Compose state
     * recomposes the screen when the test assigns it.
     */
    private fun show(slug: () -> String?) = rule.setContent {
        CompositionLocalProvider(LocalNav provides rememberNavController()) { NanoTheme { TeamHubScreen(slug()) } }
    }

    /**
     * Polls for up to 5 seconds until some node contains the text as a substring, because the hub
     * loads asynchronously; waitUntil throws on timeout, which fails the test.
     */
    private fun waitFor(text: String) = rule.waitUntil(5000) {
        rule.onAllNodesWithTextCount(text) > 0
    }

    private fun androidx.compose.ui.test.junit4.ComposeContentTestRule.onAllNodesWithTextCount(t: String) =
        onAllNodes(androidx.compose.ui.test.hasText(t, substring = true)).fetchSemanticsNodes().size

    @Test fun hemFollowsTeamSlugAndShowsPositionAndNextMatch() {
        // With a null slug argument the screen falls back to the team remembered in Auth, which is
        // none at first.
        show { null }
        waitFor("Inget lag valt")
        // From the seed's results: Häcken second on goals (3 p), Djurgården at home next.
        Auth.rememberTeam("bk-hacken")
        waitFor("2:a i tabellen · 3 p · 2 matcher")
        rule.onNodeWithText("BK Häcken – Djurgården").assertExists()
        // Changing the remembered team again must refresh the hub without setting content anew.
        Auth.rememberTeam("malmo-ff")
        waitFor("1:a i tabellen · 6 p · 2 matcher")
    }

    @Test fun transferRadarIsPaywalledForFreeAndShownForPaid() {
        // Signs up a free account and syncs Auth so that requests carry its token; the id is kept
        // so the plan can be raised later.
        val user = runBlocking { Clerk.auth.signUp("hub@test.se", "password1"); Auth.sync(); Auth.userId!! }
        var slug by mutableStateOf("malmo-ff")
        show { slug }
        waitFor("Rykten och signaler")
        // For the free plan the section heading shows but its items do not.
        rule.onNodeWithText("MFF i samtal om norsk mittback").assertDoesNotExist()
        backend.setPlan(user, "pro")
        // The plan is raised on the backend and the slug then changes, so the request for the new
        // team is made under the paid plan.
        slug = "ifk-goteborg"
        waitFor("Filip Wallin följs av klubbar i Bundesliga")
        // Each radar item shows its source line, matched here as a substring.
        rule.onNodeWithText("GP · 2 källor", substring = true).assertExists()
    }

    @Test fun payloadWithMissingPartsDecodesToDefaults() {
        // The JSON has no squad, news, upcoming or recent lists. Its form is a string, its stats
        // are null, and its one radar value is not a number.
        val p = TeamHubPayload.from(Json.parseToJsonElement("""{"team":{"id":"1","name":"A","slug":"a"},
            "form":"abc","stats":null,"radar":[{"label":"x","value":"bad"}],"points":3,
            "nextMatch":{"id":7,"home":"A","away":"B"}}""").jsonObject)
        // A form given as a plain string decodes to an empty list.
        assertEquals(emptyList<String>(), p.form)
        assertNull(p.stats)
        // The radar with the unusable value comes out empty, as do the lists that are absent.
        assertTrue(p.radar.isEmpty() && p.squad.isEmpty() && p.news.isEmpty())
        // effectivePoints comes out as the payload's points field, 3.
        assertEquals(3, p.effectivePoints)
        // No upcoming list: the next match stands in as a not-started fixture.
        assertEquals(listOf(7L to "NS"), p.effectiveUpcoming.map { it.sportsmonksId to it.status })
        // With no recent list, recent is empty, because the next match only fills upcoming.
        assertTrue(p.effectiveRecent.isEmpty())
        // A payload with no team cannot be decoded, so from throws instead of defaulting.
        assertTrue(runCatching { TeamHubPayload.from(Json.parseToJsonElement("{}").jsonObject) }.isFailure)
    }
}

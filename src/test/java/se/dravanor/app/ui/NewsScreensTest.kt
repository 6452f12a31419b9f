package se.dravanor.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import backend.Backend
import com.dradalin.api.Clerk
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.TeamListItem

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp") // tall enough that every list shows whole
class NewsScreensTest {
    @get:Rule val rule = createComposeRule()
    /**
     * Set in start() before every test, so each test gets a server of its own.
     */
    private lateinit var backend: Backend

    @Before fun start() { backend = listenBackend() }

    @After fun stop() {
        // Signing out and syncing Auth first keeps one test's session from reaching the next
        // test's server.
        runBlocking { Clerk.auth.signOut(); Auth.sync() }
        backend.stop()
    }

    /**
     * Matches on a substring, so a line only has to contain the text; fails after 5 s.
     */
    private fun waitFor(text: String) = rule.waitUntilAtLeastOneExists(hasText(text, substring = true), 5_000)
    private fun signIn() = backend.signUp("a@b.se")

    @Test
    fun feedLoadsPagesAndReloadsByType() {
        signIn()
        rule.showScreen { FeedScreen() }
        waitFor("Toppnyheter") // signed in, the hero comes along
        // The first page holds five stories; its end shows on the tall screen, which loads the rest.
        waitFor("Superettan: Landskrona BoIS är seriens formlag")
        // A type chip reloads the feed and hides the hero.
        rule.onNodeWithText("Analyser").performClick()
        // The news story going away shows that the list was replaced, not just added to.
        rule.waitUntilDoesNotExist(hasText("AIK klart med ny mittback"), 5_000)
        rule.onNodeWithText("Taktikanalys: så pressar Hammarby").assertExists()
    }

    @Test
    fun aTypeChosenWhileAnEarlierTypeLoadsIsTheOneShown() {
        // The first feed request is held back past the second one's reply.
        var held = true
        var released = false
        // The first request's token lookup sleeps 500 ms and the finally marks it released even if
        // that wait is cancelled. Every request gets a null token, so the feed loads signed out.
        Api.setTokenProvider { if (held) { held = false; try { delay(500) } finally { released = true } }; null }
        val vm = FeedVM().apply { teams = listOf(TeamListItem("1", "AIK", "aik")) }
        vm.setType("analysis")
        vm.setType("news")
        idleUntil { released }
        // Waits a further 1.5 s after the held request ends, so its late reply would have landed
        // before the checks if it were applied.
        val end = System.currentTimeMillis() + 1500
        idleUntil { System.currentTimeMillis() > end }
        assertEquals("news", vm.typeFilter)
        // Every item loaded is of type news; none came from the held analysis request.
        assertEquals(setOf("news"), vm.items.map { it.type }.toSet())
    }

    @Test
    fun articleShowsBodyAndPaywallForFreeUser() {
        // Slug is Compose state, so changing it below gives the same ArticleScreen a new article
        // without a new setContent.
        var slug by mutableStateOf("malmo-ff-tappade-mot-hacken")
        rule.showScreen { ArticleScreen(slug) }
        waitFor("Malmö FF hade mest boll")
        rule.onNodeWithText("Diskussion · 1").assertExists()
        slug = "taktikanalys-hammarbys-press"
        waitFor("Kräver PRO eller högre.")
        rule.onNodeWithText("Full analys").assertExists()
        rule.onNodeWithText("Hammarbys press är ligans mest aggressiva.").assertExists() // the preview, not the body
        rule.onNodeWithText("Hammarby flyttar upp", substring = true).assertDoesNotExist()
    }

    @Test
    fun searchFindsArticleAndTeamOrNothing() {
        rule.showScreen { SearchScreen() }
        // The search field is found as the only node that takes text input.
        rule.onNode(hasSetTextAction()).performTextInput("häcken")
        waitFor("BK Häcken")
        rule.onNodeWithText("Malmö FF tappade mot BK Häcken på hemmaplan").assertExists()
        rule.onNodeWithText("Artiklar").assertExists()
        // Replacing the whole query with one that matches nothing must end in the empty-result
        // text.
        rule.onNode(hasSetTextAction()).performTextReplacement("qqzzyy")
        waitFor("Inga träffar")
    }

    @Test
    fun forumListsPostsLikesAndRevertsOnFailure() {
        signIn()
        rule.showScreen { ForumScreen("malmo-ff", "") }
        waitFor("MFF måste värva en nia i vinter.")
        rule.onNodeWithText("1 svar").assertExists()
        // A like counts; the server keeps it.
        rule.onNodeWithText("2").performClick()
        waitFor("3")
        // Without a token the request fails and the toggle is undone.
        Api.setTokenProvider { null }
        rule.onNodeWithText("3").performClick()
        // Unliking shows 2 at once. Waiting for 2 to disappear while 3 remains proves the failed
        // request undid the toggle.
        rule.waitUntilDoesNotExist(hasText("2"), 5_000)
        rule.onNodeWithText("3").assertExists()
        // The real token comes back so that posting the new thread can succeed.
        Api.setTokenProvider { Auth.token() }
        rule.onNode(hasSetTextAction()).performTextInput("Ny tråd om anfallet")
        rule.onNodeWithContentDescription("Skicka").performClick()
        // The reload's count already holds the like: it is not added again.
        waitFor("0 svar")
        rule.onNodeWithText("3").assertExists()
        rule.onNodeWithText("4").assertDoesNotExist()
    }

    @Test
    fun publicProfileShowsName() {
        rule.showScreen { PublicProfileScreen("u-anna") } // a forum poster of the seed
        waitFor("AB")
        // The name shows twice on the screen, and the initials "AB" come from its two words.
        rule.onAllNodesWithText("Anna Berg").assertCountEquals(2) // title bar and name
    }
}

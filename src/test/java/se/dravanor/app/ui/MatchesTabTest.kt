/*
 * Holds StandInScreenTest, the base for screen tests, and the matches tab tests. Before each test
 * the base starts a new backend, points Api at it with the active sport's host as first path
 * segment, takes tokens from the auth library's session and loads the league store; afterwards it
 * signs out and stops the backend. Screens sit in a NavHost whose match and player routes render
 * text naming the id, so a tap's destination can be asserted.
 */
package se.dravanor.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import backend.Backend
import backend.addMatchEvent
import com.dradalin.api.Clerk
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.dravanor.app.core.Api
import se.dravanor.app.core.ApiError
import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.TeamRef

/** Screens under the Compose rule against a running backend stand-in, in a NavHost that shows where a tap went. */
abstract class StandInScreenTest {
    @get:Rule val rule = createComposeRule()
    protected lateinit var backend: Backend

    @Before fun start() {
        backend = Backend().start()
        // The last test relies on this lambda being called for each request.
        Api.setBaseUrl { backend.url + "/" + SportStore.active.host }
        Api.setTokenProvider { Clerk.session?.lastActiveToken?.jwt }
        runBlocking { LeagueStore.load() } // as the shell does on start
    }

    @After fun stop() {
        // Signing out first keeps a session out of the next test, which signs up the same address
        // on its own fresh backend.
        runBlocking { Clerk.auth.signOut() }; backend.stop()
    }

    /** Signs a user up; a paid plan only through the stand-in's own call. */
    protected fun signIn(plan: String? = null) = runBlocking {
        Clerk.auth.signUp("fan@exempel.se", "password1")
        plan?.let { backend.setPlan(Clerk.user!!.id, it) }
    }

    /** The screen inside a NavHost whose match and player routes show where a tap went. */
    protected fun show(screen: @Composable () -> Unit) = rule.setContent {
        val nav = rememberNavController()
        CompositionLocalProvider(LocalNav provides nav) {
            NanoTheme {
                NavHost(nav, "screen") {
                    composable("screen") { screen() }
                    composable("match/{id}") { Text("Till match " + it.arguments?.getString("id")) }
                    // The name argument is nullable so a player route without a name query still
                    // matches.
                    composable("player/{id}?name={name}", listOf(navArgument("name") { nullable = true })) {
                        Text("Till spelare " + it.arguments?.getString("id"))
                    }
                }
            }
        }
    }

    protected fun see(text: String, substring: Boolean = false) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    }

    protected fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    /**
     * A snapshot with no waiting: zero right after see() means the text is absent at that moment.
     */
    protected fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
}

@RunWith(RobolectricTestRunner::class)
class MatchesTabTest : StandInScreenTest() {
    @Test fun matchesTabShowsUpcomingResultsAndTableAndOpensAMatch() {
        show { MatchesScreen() }
        see("Djurgården")
        assertEquals(0, count("Örgryte IS")) // only the active league
        rule.onNodeWithText("Resultat").performClick()
        see("1 – 2") // AIK – BK Häcken, the latest result
        rule.onNodeWithText("Tabell").performClick()
        see("BK Häcken")
        rule.onNodeWithText("Kommande").performClick()
        rule.onAllNodesWithText("Djurgården")[0].performClick()
        see("Till match 1009")
    }

    @Test fun leagueScreenShowsTableAndStrip() {
        show { LeagueScreen() }
        see("Tabell")
        see("IFK Göteborg")
        see("Malmö FF – AIK") // the live match in the strip
    }

    @Test fun standingsOrderAndMatchListComparators() {
        fun item(id: Long, at: String) = ScoreItem(id, at, home = TeamRef(1, "A"), away = TeamRef(2, "B"))
        // Item 2 is earliest given its +01:00 offset, item 3 has no offset and item 1 is latest;
        // with a day between each, ascending gives 2, 3, 1 however the offset-less time is read,
        // and descending gives 1, 3, 2.
        val list = listOf(item(1, "2026-12-22T15:00:00Z"), item(2, "2026-12-20T15:00:00+01:00"), item(3, "2026-12-21T15:00:00"))
        assertEquals(listOf(2L, 3L, 1L), list.sortedWith(matchListStartTimeComparator).map { it.id })
        assertEquals(listOf(1L, 3L, 2L), list.sortedWith(matchListStartTimeDescendingComparator).map { it.id })
        val rows = runBlocking { loadStandings().getOrThrow() }
        // Positions run 1 to n with no gaps, sorting a shuffled copy by position restores the
        // original, and points never rise down the table.
        assertEquals((1..rows.size).toList(), rows.map { it.position })
        assertEquals(rows, rows.shuffled().sortedWith(standingRowPositionComparator))
        assertTrue(rows.zipWithNext().all { (a, b) -> a.points >= b.points })
    }

    @Test fun leagueLoadFailsOnlyWhenAllThreeFail() {
        // The first of the three parallel requests goes to a host the stand-in doesn't know.
        val n = AtomicInteger()
        // Only call 0 hits the unknown host; calls 1 and 2 reach the real one, so two of the three
        // loads succeed and the result must still carry data.
        Api.setBaseUrl { backend.url + "/" + (if (n.getAndIncrement() == 0) "okand.example" else SportStore.active.host) }
        val d = runBlocking { coroutineScope { loadLeague() } }
        assertTrue(d.standings.isNotEmpty() || d.fixtures.isNotEmpty())
        Api.setBaseUrl { backend.url + "/okand.example" }
        // With every request at the unknown host, all three fail and the backend's 404 surfaces as
        // ApiError.Http; fail() throws an AssertionError this catch does not take, so a normal
        // return fails the test.
        try { runBlocking { coroutineScope { loadLeague() } }; fail() } catch (e: ApiError.Http) { assertEquals(404, e.code) }
    }
}

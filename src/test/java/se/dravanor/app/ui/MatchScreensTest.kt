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
import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.TeamRef

@RunWith(RobolectricTestRunner::class)
class MatchScreensTest {
    @get:Rule val rule = createComposeRule()
    private lateinit var backend: Backend

    @Before fun start() {
        backend = Backend().start()
        Api.setBaseUrl { backend.url + "/" + SportStore.active.host }
        Api.setTokenProvider { Clerk.session?.lastActiveToken?.jwt }
    }

    @After fun stop() { runBlocking { Clerk.auth.signOut() }; backend.stop() }

    /** Signs a user up; a paid plan only through the stand-in's own call. */
    private fun signIn(plan: String? = null) = runBlocking {
        Clerk.auth.signUp("fan@exempel.se", "password1")
        plan?.let { backend.setPlan(Clerk.user!!.id, it) }
    }

    /** The screen inside a NavHost whose match and player routes show where a tap went. */
    private fun show(screen: @Composable () -> Unit) = rule.setContent {
        val nav = rememberNavController()
        CompositionLocalProvider(LocalNav provides nav) {
            NanoTheme {
                NavHost(nav, "screen") {
                    composable("screen") { screen() }
                    composable("match/{id}") { Text("Till match " + it.arguments?.getString("id")) }
                    composable("player/{id}?name={name}", listOf(navArgument("name") { nullable = true })) {
                        Text("Till spelare " + it.arguments?.getString("id"))
                    }
                }
            }
        }
    }

    private fun see(text: String, substring: Boolean = false) {
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test fun matchesTabShowsUpcomingResultsAndTableAndOpensAMatch() {
        show { MatchesScreen() }
        see("Djurgården")
        assertEquals(0, count("Örgryte IS")) // only the active league
        rule.onNodeWithText("Resultat").performClick()
        see("2 – 3") // AIK – BK Häcken, the latest result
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
        see("Hammarby – AIK")
    }

    @Test fun standingsOrderAndMatchListComparators() {
        fun item(id: Long, at: String) = ScoreItem(id, at, home = TeamRef(1, "A"), away = TeamRef(2, "B"))
        val list = listOf(item(1, "2026-12-22T15:00:00Z"), item(2, "2026-12-20T15:00:00+01:00"), item(3, "2026-12-21T15:00:00"))
        assertEquals(listOf(2L, 3L, 1L), list.sortedWith(matchListStartTimeComparator).map { it.id })
        assertEquals(listOf(1L, 3L, 2L), list.sortedWith(matchListStartTimeDescendingComparator).map { it.id })
        val rows = runBlocking { loadStandings().getOrThrow() }
        assertEquals((1..rows.size).toList(), rows.map { it.position })
        assertEquals(rows, rows.shuffled().sortedWith(standingRowPositionComparator))
        assertTrue(rows.zipWithNext().all { (a, b) -> a.points >= b.points })
    }

    @Test fun leagueLoadFailsOnlyWhenAllThreeFail() {
        // The first of the three parallel requests goes to a host the stand-in doesn't know.
        val n = AtomicInteger()
        Api.setBaseUrl { backend.url + "/" + (if (n.getAndIncrement() == 0) "okand.example" else SportStore.active.host) }
        val d = runBlocking { coroutineScope { loadLeague() } }
        assertTrue(d.standings.isNotEmpty() || d.fixtures.isNotEmpty())
        Api.setBaseUrl { backend.url + "/okand.example" }
        try { runBlocking { coroutineScope { loadLeague() } }; fail() } catch (e: ApiError.Http) { assertEquals(404, e.code) }
    }

    @Test fun liveMatchMergesPolledTimelineAndGatesStatsForFreePlan() {
        signIn()
        show { MatchDetailScreen(1008) }
        see("Elias Nyström")
        assertEquals(2, count("Elias Nyström"))
        // A goal is rescinded (higher revision) and a card arrives before the next poll.
        backend.addMatchEvent(Json.parseToJsonElement("""{"event_id":24,"fixture_id":1008,"minute":41,"team_id":103,"player_id":11006,"event_type":"goal","revision":1,"rescinded":true}""").jsonObject)
        backend.addMatchEvent(Json.parseToJsonElement("""{"event_id":500,"fixture_id":1008,"minute":70,"team_id":104,"player_id":11007,"event_type":"yellowcard"}""").jsonObject)
        rule.mainClock.advanceTimeBy(31_000)
        see("Axel Ågren")
        see("Gult kort")
        assertEquals(1, count("Elias Nyström"))
        rule.onNodeWithText("Statistik").performClick()
        see("Matchstatistik")
        rule.onNodeWithText("Startelvor").performClick()
        see("Mittfältare") // Elias Nyström starts; players without the match don't
    }

    @Test fun matchStatsShowForPaidPlan() {
        signIn("pro")
        show { MatchDetailScreen(1008) }
        see("Hammarby")
        rule.onNodeWithText("Statistik").performClick()
        see("xG")
        see("1.21")
        assertEquals(0, count("Matchstatistik"))
    }

    @Test fun statistikSegmentsAndPaywall() {
        show { StatistikScreen() }
        see("BK Häcken")
        rule.onNodeWithText("Skytteliga").performClick()
        see("Filip Wallin")
        rule.onNodeWithText("Titel %").performClick()
        see("Avancerad statistik")
    }

    @Test fun scoutDeniedShowsPaywall() {
        signIn()
        show { ScoutScreen() }
        see("Scout Mode")
    }

    @Test fun scoutForPaidPlanFiltersAndOpensPlayer() {
        signIn("elite")
        show { ScoutScreen() }
        see("Filip Wallin")
        assertEquals(0, count("Erik Lindqvist")) // 180 minutes
        rule.onNodeWithText("Sök spelare eller lag").performTextInput("häcken")
        rule.waitUntil(5_000) { count("Filip Wallin") == 0 }
        see("Isak Dahl")
        rule.onNodeWithText("Emil Sjöberg").performClick()
        see("Till spelare emil-sjoberg")
    }

    @Test fun playerProfileAndUnknownPlayer() {
        show { PlayerScreen("filip-wallin", "") }
        see("SÄSONGSSTATISTIK")
        see("Filip Wallin")
        scrollTo("Jämför i Scout")
    }

    @Test fun unknownPlayerShowsEmptyProfile() {
        show { PlayerScreen("okand", "Okänd") }
        see("Ingen spelarprofil än")
    }

    @Test fun analysesList() {
        show { AnalysesScreen() }
        see("Häcken vände i slutet")
        see("Wallin räddade poängen")
    }

    @Test fun protectedAnalysisShowsPreviewAndUpgrade() {
        show { AnalysisDetailScreen("a-1007") }
        see("Häcken pressade högt från start och tog ledningen tidigt.")
        see("Hela analysen")
        assertEquals(0, rule.onAllNodesWithText("AIK svarade", substring = true).fetchSemanticsNodes().size)
        scrollTo("JÄMFÖRT MED SENASTE 3 MATCHERNA")
    }
}

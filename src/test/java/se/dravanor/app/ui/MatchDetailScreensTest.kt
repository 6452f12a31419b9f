/*
 * Tests the match, statistics, scout, player and analysis screens through StandInScreenTest, which
 * starts a fresh backend per test, shows each screen in a NavHost and signs users up with an
 * optional plan. Most cases pair a free or signed-out user, who meets a paywall, with a paid plan
 * that gets the data; navigation is proven by the placeholder text a route shows.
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

@RunWith(RobolectricTestRunner::class)
class MatchDetailScreensTest : StandInScreenTest() {
    @Test fun liveMatchMergesPolledTimelineAndGatesStatsForFreePlan() {
        signIn()
        show { MatchDetailScreen(1007) }
        see("Erik Lindqvist")
        // Two rows carry the name before the update; one is the goal rescinded below, so the count
        // must drop to one.
        assertEquals(2, count("Erik Lindqvist"))
        // A goal is rescinded (higher revision) and a card arrives before the next poll.
        backend.addMatchEvent(Json.parseToJsonElement("""{"event_id":20,"fixture_id":1007,"minute":60,"team_id":101,"player_id":11001,"event_type":"goal","revision":1,"rescinded":true}""").jsonObject)
        backend.addMatchEvent(Json.parseToJsonElement("""{"event_id":500,"fixture_id":1007,"minute":70,"team_id":104,"player_id":11008,"event_type":"yellowcard"}""").jsonObject)
        // Moves the Compose clock 31 seconds so the screen's timed refresh can run without real
        // waiting; the card and the rescind only show after it.
        rule.mainClock.advanceTimeBy(31_000)
        see("Viktor Lund")
        see("Gult kort")
        assertEquals(1, count("Erik Lindqvist"))
        // On the free plan the tab shows the gated "Matchstatistik" view, which the paid test
        // asserts is absent.
        rule.onNodeWithText("Statistik").performClick()
        see("Matchstatistik")
        rule.onNodeWithText("Startelvor").performClick()
        see("Mittfältare") // Viktor Lund starts; Johan Berg, without the match, doesn't
        assertEquals(0, count("Johan Berg"))
    }

    @Test fun matchStatsShowForPaidPlan() {
        signIn("pro")
        show { MatchDetailScreen(1007) }
        see("AIK")
        rule.onNodeWithText("Statistik").performClick()
        see("xG")
        see("1.48")
        assertEquals(0, count("Matchstatistik"))
    }

    @Test fun statistikSegmentsAndPaywall() {
        // Signed out, the table and top-scorer segments load, but the "Titel %" segment opens the
        // advanced-statistics gate.
        show { StatistikScreen() }
        see("BK Häcken")
        rule.onNodeWithText("Skytteliga").performClick()
        see("Erik Lindqvist")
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
        assertEquals(0, count("Isak Dahl") + count("Johan Berg")) // 270 and 180 minutes
        // Typing filters the list; the wait is for a player from another team to drop out.
        rule.onNodeWithText("Sök spelare eller lag").performTextInput("häcken")
        rule.waitUntil(5_000) { count("Filip Wallin") == 0 }
        rule.onNodeWithText("Emil Sjöberg").performClick()
        // The tap opened the player route with the slug as its id.
        see("Till spelare emil-sjoberg")
    }

    @Test fun playerProfileShowsSeasonAndScoutLink() {
        // With an empty name passed, the name shown must come from the loaded profile.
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
        see("Lindqvist avgjorde")
    }

    @Test fun protectedAnalysisShowsPreviewAndUpgrade() {
        show { AnalysisDetailScreen("a-1005") }
        see("Häcken pressade högt från start och tog ledningen tidigt.")
        see("Hela analysen")
        // A signed-out reader sees the preview and the upgrade prompt, never the full text, not
        // even as a substring.
        assertEquals(0, rule.onAllNodesWithText("AIK kvitterade", substring = true).fetchSemanticsNodes().size)
        scrollTo("JÄMFÖRT MED SENASTE 3 MATCHERNA")
    }
}

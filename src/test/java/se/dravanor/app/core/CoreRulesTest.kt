/*
 * Checks core rules: deep link paths to a tab and route, sport host lookup and share URLs, sport
 * selection, the league reset after time in the background, merging of match event snapshots, and
 * plan feature gates. SportStore and LeagueStore are shared objects, so tests that change them put
 * them back.
 */
package se.dravanor.app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.dravanor.app.ui.Routes

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {
    /**
     * Routes.fromPath takes the path split into segments on slashes and returns a destination with
     * an optional route, or null when the path is no link.
     */
    private fun path(p: String) = Routes.fromPath(p.split('/'))

    @Test
    fun deepLinkPathsMapToTabAndRoute() {
        assertEquals(Destination.Nyheter to Routes.article("x"), path("artikel/x"))
        assertNull(path("artikel")) // a missing second segment is no link
        assertNull(path("artikel/a b")) // the segment guard rejects the whole path
        assertEquals(Destination.MittLag to Routes.team("aik"), path("lag/aik"))
        // A match id that is not a number still opens the Match tab, but with no route.
        assertEquals(Destination.Match to null, path("match/abc"))
        assertEquals(Destination.Match to Routes.match(7), path("match/7"))
        // A forum path keeps its last segment as the thread id and opens under Nyheter.
        assertEquals(Destination.Nyheter to Routes.thread("p1"), path("forum/aik/p1"))
        assertEquals(Destination.Podcast to Routes.podcast("e1"), path("podcast/avsnitt/e1"))
        assertEquals(Destination.Match to Routes.scout, path("statistik/scout"))
        // A single known league segment opens the league route in the Match tab.
        assertEquals(Destination.Match to Routes.league, path("shl"))
        assertNull(path("okand"))
    }

    @Test
    fun sportHostsAndShareLinks() {
        assertEquals(Sport.Football, Sport.fromHost("WWW.fotboll.example"))
        assertEquals(Sport.Hockey, Sport.fromHost("hockey.sport.example"))
        // A host of no sport gives null.
        assertNull(Sport.fromHost("example.com"))
        // A share URL is the sport's host plus the path, with a utm_campaign built from share, the
        // sport name, the kind and android.
        assertEquals(
            "https://hockey.sport.example/match/1?utm_campaign=share_hockey_match_android",
            Sport.Hockey.shareUrl("/match/1", "match"),
        )
    }

    @Test
    fun selectingASportPersistsItButSkipsGolf() {
        SportStore.select(Sport.Football) // the store outlives earlier tests
        SportStore.select(Sport.Hockey)
        // Selecting Golf is ignored, so Hockey stays active and stays stored.
        SportStore.select(Sport.Golf)
        assertEquals(Sport.Hockey, SportStore.active)
        assertEquals("hockey", Prefs.string("nano.selectedSport"))
        SportStore.select(Sport.Football) // the store outlives the test
    }

    @Test
    fun browsedLeagueIsForgottenAfterThirtyMinutesInTheBackground() {
        val backend = backend.Backend().start()
        try {
            Api.setBaseUrl { backend.url + "/" + SportStore.active.host }
            kotlinx.coroutines.runBlocking { LeagueStore.load() }
            // The first option is the home league and the second is the one browsed.
            val (home, other) = LeagueStore.options
            LeagueStore.browse(other)
            LeagueStore.onBackground(now = 1_000)
            // One millisecond short of RESET_AFTER_MS in the background keeps the browsed league.
            LeagueStore.onForeground(now = 1_000 + LeagueStore.RESET_AFTER_MS - 1)
            assertEquals(other, LeagueStore.active)
            LeagueStore.onBackground(now = 1_000)
            // Exactly RESET_AFTER_MS is enough for the reset to the home league.
            LeagueStore.onForeground(now = 1_000 + LeagueStore.RESET_AFTER_MS)
            assertEquals(home, LeagueStore.active)
        } finally {
            backend.stop()
            LeagueStore.reset()
        }
    }

    /**
     * Builds an event from the fields these tests vary.
     */
    private fun ev(id: Long, rev: Int = 0, minute: Int? = null, seq: Int = 0, rescinded: Boolean = false) =
        MatchEvent(eventId = id, revision = rev, minute = minute, sequence = seq, rescinded = rescinded)

    @Test
    fun matchEventsMergeBySnapshot() {
        val prev = listOf(ev(1, rev = 2, minute = 10), ev(2, minute = 20))
        // The snapshot brings event 1 at an older revision, a new event 3, and event 2 at a newer
        // revision with sequence 1.
        val merged = MatchEventStore.apply(listOf(ev(1, rev = 1, minute = 99), ev(3, minute = 5), ev(2, rev = 1, minute = 20, seq = 1)), prev)
        // The result lists 3, 1, 2, matching the minutes 5, 10 and 20 after the merge.
        assertEquals(listOf(3L, 1L, 2L), merged.map { it.eventId })
        assertEquals(10, merged[1].minute) // an older revision never overwrites a newer one
        assertEquals(listOf(1L), MatchEventStore.apply(listOf(ev(1)), prev).map { it.eventId }) // missing ids drop
        assertEquals(prev, MatchEventStore.apply(emptyList(), prev)) // an empty snapshot keeps what was there
        // activeDisplay leaves out rescinded events.
        assertEquals(listOf(2L), MatchEventStore.activeDisplay(listOf(ev(1, rescinded = true), ev(2))).map { it.eventId })
    }

    @Test
    fun plansAndFeatureGates() {
        assertEquals(UserPlan.ELITE, UserPlan.from("elite"))
        // Upper-case PRO is not recognised and falls back to FREE, as null does.
        assertEquals(UserPlan.FREE, UserPlan.from("PRO"))
        assertEquals(UserPlan.FREE, UserPlan.from(null))
        assertTrue(AccessFeature.AiChat.allowedFor(UserPlan.ELITE))
        assertFalse(AccessFeature.AiChat.allowedFor(UserPlan.FREE))
        // CrossSourceCluster stays closed even to PRO.
        assertFalse(AccessFeature.CrossSourceCluster.allowedFor(UserPlan.PRO))
        assertTrue(AccessFeature.Articles.allowedFor(UserPlan.FREE))
    }
}

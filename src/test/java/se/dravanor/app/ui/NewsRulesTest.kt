/*
 * Checks two pieces of UI logic under Robolectric with no screen shown. FeedVM.matches decides
 * whether a story is about a team, and a FeedVM fed a fixed item list is checked for its source
 * list, its combined team and source filter, and whether modules show. DraftStore keeps one text
 * per key in Prefs next to a save time. That time is backdated by hand to test the expiry.
 */
package se.dravanor.app.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.dravanor.app.core.FeedItem
import se.dravanor.app.core.Prefs
import se.dravanor.app.core.TeamListItem

@RunWith(RobolectricTestRunner::class)
class NewsRulesTest {
    private val mff = TeamListItem("1", "Malmö FF", "malmo-ff")
    private val ifk = TeamListItem("2", "IFK", "goteborg")

    @Test
    fun feedFiltersMatchTeamsAndSources() {
        // Accents and case fold; generic club tokens alone do not match, the slug always does.
        assertTrue(FeedVM.matches(FeedItem("a", title = "MALMO vann"), mff))
        // "FF Jaro" shares only the token "FF" with "Malmö FF", so it must not count as a Malmö
        // story.
        assertFalse(FeedItem("b", title = "FF Jaro föll").let { FeedVM.matches(it, mff) })
        // The title names no team; only the slug "malmo-ff" inside the href makes this a match.
        assertTrue(FeedVM.matches(FeedItem("c", title = "Ny tränare", href = "/lag/malmo-ff/nyhet"), mff))
        // A name of generic tokens only falls back to the whole name.
        assertTrue(FeedVM.matches(FeedItem("d", title = "IFK tog poäng"), ifk))

        val vm = FeedVM()
        vm.items = listOf(
            FeedItem("1", title = "Malmö FF vann", source = "B"),
            FeedItem("2", title = "AIK föll", source = "A"),
            FeedItem("3", title = "Malmö FF köper", source = "A"),
        )
        // The sources come back distinct and sorted: "B", "A", "A" gives A then B.
        assertEquals(listOf("A", "B"), vm.sources)
        assertTrue(vm.showsModules)
        vm.teamFilter = mff
        vm.sourceFilter = "A"
        // Item 1 fails the source filter (B) and item 2 fails the team filter (AIK), so only item
        // 3 is left.
        assertEquals(listOf("3"), vm.filtered.map { it.id })
        // With a team and a source chosen, the modules no longer show.
        assertFalse(vm.showsModules)
    }

    @Test
    fun draftsExpireAfterSevenDays() {
        DraftStore.save("t", "hej")
        assertEquals("hej", DraftStore.load("t"))
        // One day in milliseconds, 86 400 000.
        val day = 24 * 60 * 60 * 1000L
        // Backdating the save time by 6 days still loads the draft; by 7 days (next step) it does
        // not.
        Prefs.sp.edit().putLong("athopia.draft.t.at", System.currentTimeMillis() - 6 * day).apply()
        assertEquals("hej", DraftStore.load("t"))
        Prefs.sp.edit().putLong("athopia.draft.t.at", System.currentTimeMillis() - 7 * day).apply()
        assertNull(DraftStore.load("t"))
        assertFalse(Prefs.sp.contains("athopia.draft.t")) // an expired draft is removed
        // Saving whitespace over "x" replaces it rather than keeping the older text.
        DraftStore.save("t", "x"); DraftStore.save("t", "  ")
        assertNull(DraftStore.load("t")) // blank text clears
    }
}

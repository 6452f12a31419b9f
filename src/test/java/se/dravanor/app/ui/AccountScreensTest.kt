/*
 * Drives the account screens through the Compose test rule under Robolectric: the sign-in dialog,
 * the profile screen's team, podcast player, interests, push switches and sign-out, account
 * deletion, and pricing. Each test clicks through the UI, then checks the shared Auth, Push and
 * Prefs state and what the backend holds, read back with Api.raw or backend.pushTokens. Failure
 * paths come from pointing Api at a dead address with deadBackend, and liveBackend must undo that
 * before any later step that needs the server. Saves that finish off the main thread are awaited
 * with waitUntil polls, not asserted at once.
 */
package se.dravanor.app.ui

import android.Manifest
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.dravanor.app.core.AccountTestBase
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.Prefs
import se.dravanor.app.core.PurchaseEntry
import se.dravanor.app.core.Push
import se.dravanor.app.core.Sport
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.UserPlan
import se.dravanor.app.core.WebHandoff
import backend.pushTokens

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : AccountTestBase() {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Polls for up to five seconds until at least one node matches and asserts nothing more, so a
     * missing node surfaces as a waitUntil timeout.
     */
    private fun waitFor(matcher: SemanticsMatcher) = rule.waitUntil(5_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
    private fun waitFor(text: String) = waitFor(hasText(text))
    /**
     * onNode needs exactly one scrollable node on screen, and performScrollToNode fails when no
     * child carries the text, so this also checks that the text exists.
     */
    private fun scrollTo(text: String) = rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
    /**
     * Nothing is expected to listen on port 1 of the loopback address, so every request fails
     * until liveBackend is called.
     */
    private fun deadBackend() = Api.setBaseUrl { "http://127.0.0.1:1/x" }
    /**
     * Restores the URL form listenBackend sets: the backend's URL, then the active sport's host as
     * the first path segment.
     */
    private fun liveBackend() = Api.setBaseUrl { backend.url + "/" + SportStore.active.host }

    @Test
    fun authDialogSignsInOrShowsTheStandInsError() {
        // The expected error texts come straight from the auth library: a wrong password for an
        // account just created and signed out, and empty fields. The dialog must show these same
        // messages, and it later signs into this account with the right password.
        val wrong = io { Clerk.auth.signUp("a@b.se", "password1"); Clerk.auth.signOut(); Clerk.auth.signIn("a@b.se", "nope") }
        val empty = io { Clerk.auth.signIn("", "") }
        // The dialog's dismiss callback clears this flag, so open turning false shows that the
        // dialog closed itself after success.
        var open by mutableStateOf(true)
        rule.setContent {
            LaunchedEffect(Unit) { Clerk.userFlow.collect(nanoRootUserCollector) } // as the app shell does
            if (open) AuthDialog { open = false }
        }
        rule.onNodeWithText("Logga in").performClick()
        // The cast throws if the direct empty sign-in had succeeded, so both calls above must
        // fail.
        waitFor((empty as ClerkResult.Failure).error!!.message)
        rule.onNodeWithText("E-post").performTextInput("a@b.se")
        rule.onNodeWithText("Lösenord").performTextInput("nope")
        rule.onNodeWithText("Logga in").performClick()
        waitFor((wrong as ClerkResult.Failure).error!!.message)
        assertFalse(Auth.signedIn)
        rule.onNodeWithText("Lösenord").performTextReplacement("password1")
        rule.onNodeWithText("Logga in").performClick()
        // Waiting for the profile, not just signedIn, means the checks below run after the profile
        // has loaded.
        rule.waitUntil(5_000) { Auth.profile != null }
        assertFalse(open)
        assertTrue(Auth.signedIn)
        assertEquals(Clerk.user!!.id, Auth.userId)
        assertEquals(UserPlan.FREE, Auth.plan)
    }

    @Test
    fun profileSavesTeamPlayerAndInterestsThenSignsOut() {
        signUp()
        rule.setContent { ProfileScreen() }
        rule.onNodeWithText("Byt lag").performClick()
        waitFor("AIK")
        rule.onNodeWithText("AIK").performClick()
        rule.waitUntil(5_000) { Auth.teamSlug == "aik" }
        io { Auth.sync() } // remembered by the server
        // After a fresh sync the slug stored in Prefs still names the chosen team.
        assertEquals("aik", Prefs.string(Auth.TEAM_SLUG_KEY))
        assertNotNull(Auth.favouriteTeamId)
        scrollTo("Apple Podcasts")
        rule.onNodeWithText("Apple Podcasts").performClick()
        rule.waitUntil(5_000) { Auth.profile?.profile?.preferredPodcastPlayer == "apple" }
        // The choice shows at once; the save reaches the stand-in off the main thread.
        rule.waitUntil(5_000) { io { Api.raw("GET", "/api/profile") }.contains("\"apple\"") }
        // Syncing back from the server proves the choice round-trips and does not live only in
        // local state.
        io { Auth.sync() }
        assertEquals("apple", Auth.profile?.profile?.preferredPodcastPlayer)
        scrollTo("Poddar")
        rule.onNodeWithText("Poddar").performClick()
        rule.onNodeWithText("Spara intressen").performClick()
        waitFor("Sparat ✓")
        assertTrue(io { Api.raw("GET", "/api/feed/config") }.contains("podcast"))
        // With the server unreachable, the next interest save must fail and show the error text
        // instead of the saved mark.
        deadBackend()
        rule.onNodeWithText("Nyheter").performClick()
        rule.onNodeWithText("Spara intressen").performClick()
        waitFor("Kunde inte spara — försök igen")
        liveBackend()
        scrollTo("Logga ut")
        rule.onNodeWithText("Logga ut").performClick()
        waitFor("Inte inloggad")
        assertFalse(Auth.signedIn)
        assertEquals(null, Prefs.string(Auth.TEAM_SLUG_KEY))
    }

    @Test
    fun pushTurnsOnAndOffAndNotificationTypesSaveOrRevert() {
        val id = signUp()
        // Granting the notification permission up front lets the switch enable push without
        // stopping at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        rule.setContent { ProfileScreen() }
        scrollTo("Notiser om ditt lag")
        rule.onNodeWithText("Notiser om ditt lag").performClick()
        // The push token answers on the main looper, which waitUntil leaves alone.
        idleUntil { Push.enabled }
        // The backend holds exactly one token for this user, the same one the app stored under
        // "nano.push.token".
        assertEquals(listOf(Prefs.string("nano.push.token")), backend.pushTokens(id))
        waitFor("Mål")
        scrollTo("Mål")
        rule.onNodeWithText("Mål").assertIsOn().performClick()
        // The save runs off the main thread: wait for the stand-in to hold it.
        rule.waitUntil(5_000) { io { Api.raw("GET", "/api/push/preferences") }.contains("\"enabled\":false") }
        // Only saves made after this fail; the goal change above had already reached the server.
        deadBackend()
        scrollTo("Startelvor")
        rule.onNodeWithText("Startelvor").performClick()
        waitFor("Notisvalet kunde inte sparas.")
        // The failed click is rolled back, so this switch reads on again while the goal switch
        // keeps its saved off state.
        rule.onNodeWithText("Startelvor").assertIsOn()
        rule.onNodeWithText("Mål").assertIsOff()
        liveBackend()
        scrollTo("Notiser om ditt lag")
        rule.onNodeWithText("Notiser om ditt lag").performClick()
        // Turning push off must remove the user's token from the backend; it is polled because the
        // call finishes asynchronously.
        rule.waitUntil(5_000) { backend.pushTokens(id).isEmpty() }
        assertFalse(Push.enabled)
        // On again in the same visit: the switches show what was last saved. The switch takes a
        // click again once the disable has returned.
        waitFor(hasText("Notiser om ditt lag") and isEnabled())
        rule.onNodeWithText("Notiser om ditt lag").performClick()
        idleUntil { Push.enabled }
        waitFor("Mål")
        scrollTo("Mål")
        waitFor(hasText("Mål") and isOff())
    }

    @Test
    fun deleteAccountNeedsItsConfirmationAndSignsOut() {
        signUp()
        rule.setContent { ProfileScreen() }
        scrollTo("Radera konto")
        rule.onNodeWithText("Radera konto").performClick()
        rule.onNodeWithText("Radera").assertIsNotEnabled()
        rule.onNodeWithText("Bekräftelse").performTextInput("RADERA")
        // Cut after typing but before the click, so the delete request itself fails, shows the
        // no-connection text and leaves the user signed in.
        deadBackend()
        rule.onNodeWithText("Radera").assertIsEnabled().performClick()
        waitFor("Ingen anslutning. Dra ner för att försöka igen.")
        assertTrue(Auth.signedIn)
        liveBackend()
        // The dialog is opened again and the field replaced, which works whether or not it kept
        // the earlier text.
        rule.onNodeWithText("Radera konto").performClick()
        rule.onNodeWithText("Bekräftelse").performTextReplacement("RADERA")
        rule.onNodeWithText("Radera").performClick()
        waitFor("Inte inloggad")
        assertFalse(Auth.signedIn)
    }

    @Test
    fun pricingShowsThePlansOfTheActiveSport() {
        // Hockey's pricing lists PRO and no Elite plan, and a signed-out user is asked to sign in
        // before upgrading.
        SportStore.select(Sport.Hockey)
        rule.setContent { PricingScreen() }
        rule.onNodeWithText("PRO").assertExists()
        rule.onNodeWithText("Logga in för att uppgradera").assertExists()
        assertTrue(rule.onAllNodesWithText("Elite").fetchSemanticsNodes().isEmpty())
        // The sport changes while the screen is shown; the scroll below succeeds only once the
        // pricing has recomposed with a plan named Elite.
        SportStore.select(Sport.Football)
        scrollTo("Elite")
        signUp()
        // The purchase options load for the new account before the screen offers the upgrade.
        rule.waitUntil(5_000) { WebHandoff.entry() is PurchaseEntry.ContinueOnWeb }
        scrollTo("Uppgradera kontot")
    }
}

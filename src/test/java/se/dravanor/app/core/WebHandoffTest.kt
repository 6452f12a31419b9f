/*
 * Tests the web checkout hand-off. It covers the rules for choosing a purchase entry, normalizing
 * a country code and accepting a hand-off URL, then WebHandoff itself against the local backend
 * for signed-out, free and elite users. The last test runs WebHandoff.start on a Robolectric
 * activity and reads the URL it opened. It then points Api at a loopback server that refuses every
 * request, and checks that onResumed refreshes the plan once per visit. Messages from
 * WebHandoff.messages are collected on an unconfined coroutine, so each one lands in the list as
 * it is emitted.
 */
package se.dravanor.app.core

import androidx.activity.ComponentActivity
import com.dradalin.api.Clerk
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebHandoffTest : AccountTestBase() {
    /**
     * A purchase option whose flow is the external web checkout.
     */
    private val web = PurchaseOption(FLOW_EXTERNAL_WEB_CHECKOUT)

    @Test
    fun purchaseEntryCountryAndUrlRules() {
        // Signed out, even a web option gives no entry.
        assertEquals(PurchaseEntry.None, purchaseEntry(listOf(web), signedIn = false, hasElite = false))
        // An option with another flow gives no entry.
        assertEquals(PurchaseEntry.None, purchaseEntry(listOf(PurchaseOption("in_app")), signedIn = true, hasElite = false))
        // A web option anywhere in the list gives a user without elite the upgrade entry with its
        // supporting text.
        assertEquals(PurchaseEntry.ContinueOnWeb("Uppgradera kontot", WEB_SUPPORTING_TEXT), purchaseEntry(listOf(PurchaseOption(), web), true, false))
        // An elite user gets the manage entry without supporting text.
        assertEquals(PurchaseEntry.ContinueOnWeb("Hantera prenumeration"), purchaseEntry(listOf(web), true, true))
        // The first argument that is two letters once trimmed wins, upper-cased; null arguments
        // are skipped.
        assertEquals("SE", normalizeCountry(null, " se ", "US"))
        assertEquals("US", normalizeCountry("S1", "Sé", "SWE", "us")) // digits, accents and three letters fall through
        // With no usable argument the result is null.
        assertNull(normalizeCountry("", null))
        // The scheme matches regardless of case, and an https URL needs something after it; plain
        // http is refused.
        assertTrue(isHandoffUrl("HTTPS://x"))
        assertFalse(isHandoffUrl("https://"))
        assertFalse(isHandoffUrl("http://example.com"))
    }

    @Test
    fun entryForSignedOutFreeAndElite() {
        // Signed out, the loaded options give no entry.
        io { WebHandoff.ensureLoaded(app) }
        assertEquals(PurchaseEntry.None, WebHandoff.entry())
        val id = signUp()
        // Options are loaded again after sign-up because they depend on the account.
        io { WebHandoff.ensureLoaded(app) }
        assertEquals("Uppgradera kontot", (WebHandoff.entry() as PurchaseEntry.ContinueOnWeb).label)
        backend.setPlan(id, "elite")
        // A sync alone is enough for the elite label, with no new load.
        io { Auth.sync() }
        assertEquals("Hantera prenumeration", (WebHandoff.entry() as PurchaseEntry.ContinueOnWeb).label)
    }

    @OptIn(DelicateCoroutinesApi::class)
    @Test
    fun startErrorsAndOnResumedReportsARaisedPlan() {
        val got = Collections.synchronizedList(mutableListOf<String>())
        // Unconfined runs the collector in the emitting thread, so messages land in got during the
        // io calls.
        val collector = GlobalScope.launch(Dispatchers.Unconfined) { WebHandoff.messages.collect { got += it } }
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        // A loopback server that answers 403 to every request.
        val refusing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(403, -1); it.close() }
            start()
        }
        try {
            val id = signUp()
            io { WebHandoff.ensureLoaded(app) }
            // The hand-off opens the checkout page on the sport's web host, and marks the visit.
            io { WebHandoff.start(controller.get()) }
            val opened = shadowOf(controller.get()).nextStartedActivity.dataString!!
            // The opened URL starts with the sport's web base, the checkout path and the user id,
            // and more query follows.
            assertTrue(opened, opened.startsWith(SportStore.active.baseUrl + "/checkout?user=$id&"))
            Api.setBaseUrl { "http://127.0.0.1:${refusing.address.port}" }
            io { WebHandoff.start(controller.get()) }
            // The refused request ends in this message and clears the purchase entry.
            assertEquals("Det går inte att göra här just nu", got.last())
            assertEquals(PurchaseEntry.None, WebHandoff.entry())
            // A refused token (401) drops the options and re-syncs, without a message.
            Api.setBaseUrl { backend.url + "/" + SportStore.active.host }
            // Signs out and back in, loading the options each time, so the same account has fresh
            // options.
            io { Auth.signOut(); WebHandoff.ensureLoaded(app); Clerk.auth.signIn("a@b.se", "password1"); Auth.sync(); WebHandoff.ensureLoaded(app) }
            Api.setTokenProvider { null }
            io { WebHandoff.start(controller.get()) }
            assertEquals(PurchaseEntry.None, WebHandoff.entry())
            // got still holds only the refusal message from before.
            assertEquals(1, got.size)
            // Back from the web after the test's own plan change.
            Api.setTokenProvider { Auth.token() }
            // The plan is raised on the backend without the app knowing, as a purchase on the web
            // would do.
            backend.setPlan(id, "pro")
            io { WebHandoff.onResumed() }
            io { WebHandoff.onResumed() } // one visit, one refresh
            assertEquals(UserPlan.PRO, Auth.plan)
            assertEquals("Ditt konto är uppdaterat", got.last())
            // The refresh after the visit syncs the new plan and posts the update message, and the
            // second onResumed adds nothing, which leaves two messages.
            assertEquals(2, got.size)
        } finally {
            refusing.stop(0)
            collector.cancel()
            // The activity goes through pause, stop and destroy so it does not outlive the test.
            controller.pause().stop().destroy()
        }
    }
}

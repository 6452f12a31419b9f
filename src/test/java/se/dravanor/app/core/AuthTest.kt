/*
 * Checks Auth against the local backend through AccountTestBase, where each test starts signed
 * out. The tests cover the token lookup, profile sync, the cleanup that sign-out does, session
 * restore after a restart, and keeping the profile when a sync fails. Network calls run through io
 * so the main looper keeps turning while they wait.
 */
package se.dravanor.app.core

import backend.pushTokens
import com.dradalin.api.Clerk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthTest : AccountTestBase() {
    @Test
    fun tokenIsTheSessionsLastActiveTokenAndNullSignedOut() {
        // Signed out there is no session, so the token is null.
        assertNull(io { Auth.token() })
        signUp()
        assertEquals(Clerk.session!!.lastActiveToken!!.jwt, io { Auth.token() })
        // The backend's tokens are a fixed prefix followed by the user id.
        assertEquals("signin-stub.${Auth.userId}", io { Auth.token() })
    }

    @Test
    fun syncLoadsTheProfileAndSignOutClearsStateSlugsAndCache() {
        val id = signUp()
        assertTrue(Auth.signedIn)
        assertEquals(UserPlan.FREE, Auth.plan)
        assertNotNull(Auth.profile)
        Auth.rememberTeam("aik")
        // cache is the api folder under the app's cache directory.
        assertTrue(cache.exists()) // the profile GET was cached
        io { Push.enable() }
        // Enabling push registers exactly one token for the user on the backend.
        assertEquals(1, backend.pushTokens(id).size)
        io { Auth.signOut() }
        // Sign-out removes that token and turns push off.
        assertTrue(backend.pushTokens(id).isEmpty())
        assertFalse(Push.enabled)
        assertFalse(Auth.signedIn)
        assertNull(Auth.userId)
        assertNull(Auth.profile)
        assertNull(Auth.teamSlug)
        // The slug is removed from Prefs as well, not only from memory.
        assertNull(Prefs.string(Auth.TEAM_SLUG_KEY))
        assertFalse(cache.exists())
        assertNull(Clerk.user)
        // A plan set by the billing stand-in shows after the next sign-in.
        backend.setPlan(id, "pro")
        // Signing in and syncing again fetches the profile anew, so the plan changed on the
        // backend appears.
        io { Clerk.auth.signIn("a@b.se", "password1"); Auth.sync() }
        assertEquals(UserPlan.PRO, Auth.plan)
    }

    @Test
    fun sessionIsRestoredAfterRestart() {
        val id = signUp()
        // Initializing again and then syncing must find the same user without signing in.
        Clerk.initialize(app, "key") // what NanoApp does at the next start
        io { Auth.sync() }
        assertEquals(id, Clerk.user?.id)
        assertTrue(Auth.signedIn)
        assertEquals(id, Auth.userId)
    }

    @Test
    fun failedSyncKeepsTheEarlierProfile() {
        signUp()
        val before = Auth.profile
        // With the cache cleared and the backend stopped, sync has no copy to fall back on, so it
        // fails.
        Api.clearCache()
        backend.stop()
        io { Auth.sync() }
        assertTrue(Auth.signedIn)
        // The very same profile object is kept, and error records the failure while the user stays
        // signed in.
        assertSame(before, Auth.profile)
        assertNotNull(Auth.error)
    }
}

/*
 * Boots the application under Robolectric and checks three things: the application context is the
 * same object that NanoApp.getInstance returns, authEnabled is true, and Prefs.set writes into the
 * "nano" shared preferences file.
 */
package se.dravanor.app

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.dravanor.app.core.Prefs

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun applicationStartsFromTheManifestAndPrefsRoundTrip() {
        val app = ApplicationProvider.getApplicationContext<NanoApp>()
        assertSame(app, NanoApp.getInstance())
        assertEquals(true, app.authEnabled)
        Prefs.set("nano.test", "x")
        assertEquals("x", app.getSharedPreferences("nano", 0).getString("nano.test", null))
    }
}

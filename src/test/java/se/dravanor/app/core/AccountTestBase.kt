package se.dravanor.app.core

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import com.dradalin.api.Clerk
import java.io.File
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import se.dravanor.app.NanoApp

/** Starts the backend stand-in, points the app's Api at it as MainActivity does, and starts signed out. */
abstract class AccountTestBase {
    lateinit var backend: Backend
    val app: NanoApp get() = ApplicationProvider.getApplicationContext()
    val cache: File get() = File(app.cacheDir, "api")

    @Before
    fun startBackend() {
        backend = Backend().start()
        Api.setBaseUrl { backend.url + "/" + SportStore.active.host }
        Api.setTokenProvider { Auth.token() }
        Api.setCacheDir(cache)
        Api.setCacheScope { Auth.userId ?: "guest" }
        io { Auth.signOut(); WebHandoff.ensureLoaded(app) }
    }

    @After
    fun stopBackend() = backend.stop()

    /** Runs [block] off the main thread while the main looper runs (push tokens answer on it); gives up after 60 s. */
    @OptIn(DelicateCoroutinesApi::class)
    fun <T> io(block: suspend () -> T): T {
        val d = GlobalScope.async(Dispatchers.IO) { block() }
        val end = System.currentTimeMillis() + 60_000
        while (!d.isCompleted) { check(System.currentTimeMillis() < end) { "timed out" }; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(2) }
        return runBlocking { d.await() }
    }

    /** Creates an account through the sign-in stand-in and syncs it into Auth; returns its user id. */
    fun signUp(email: String = "a@b.se"): String = io {
        Clerk.auth.signUp(email, "password1")
        Auth.sync()
        Auth.userId!!
    }
}

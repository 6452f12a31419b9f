/*
 * Application subclass that stores itself in a static holder, turns on StrictMode logging in debug
 * builds, conditionally initializes Clerk and creates the push channel. Calling getInstance before
 * onCreate throws, because the lateinit field is still unset.
 */
package se.dravanor.app

import android.app.Application
import android.os.StrictMode
import com.dradalin.api.Clerk
import se.dravanor.app.core.Push

open class NanoApp : Application() {

    companion object {
        private lateinit var instance: NanoApp
        fun getInstance(): NanoApp = instance
    }

    /**
     * Only initAuth sets this, and only after Clerk.initialize returns.
     */
    var authEnabled: Boolean = false
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        if (BuildConfig.DEBUG) {
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder().detectNetwork().detectCustomSlowCalls()
                    .penaltyLog().build()
            )
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder().detectLeakedClosableObjects()
                    .detectActivityLeaks().penaltyLog().build()
            )
        }
        initAuth()
        // The channel for push notifications exists from the first start on.
        Push.ensureChannel(this)
    }

    protected open fun initAuth() {
        val key = "YOUR_CLERK_PUBLISHABLE_KEY"
        // An empty key skips Clerk initialization and leaves authEnabled false.
        if (key.isEmpty()) return  // no key — no Clerk init
        Clerk.initialize(this, key)
        authEnabled = true
    }
}

package se.dravanor.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.io.File
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.SportStore
import se.dravanor.app.ui.NanoRoot

class MainActivity : ComponentActivity() {

    // Wrapped in Compose state so changing it after first composition actually
    // triggers NanoRoot to react (a plain `var deepLink` written from onCreate
    // wouldn't recompose). Initialized in onCreate from `intent`.
    private var deepLink by mutableStateOf<Uri?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Wire runtime dependencies into the Api before any content is shown.
        // The system property "nano.backend" (a loopback address) points the app at the backend
        // stand-in, which takes the sport's host as the first path segment.
        Api.setBaseUrl { System.getProperty("nano.backend")?.let { "$it/${SportStore.active.host}" } ?: SportStore.active.baseUrl }
        Api.setTokenProvider { Auth.token() }
        // On-disk cache, scoped per user.
        Api.setCacheDir(File(cacheDir, "api"))
        // Signed-out users all share the "guest" cache scope.
        Api.setCacheScope { Auth.userId ?: "guest" }

        // Only a fresh launch reads the link; a recreated activity starts with null, so the link
        // isn't replayed.
        deepLink = if (savedInstanceState == null) intent.linkOf() else null

        setContent {
            // The callback clears the link once NanoRoot has handled it.
            NanoRoot(deepLink) { deepLink = null }
        }
    }

    override fun onStart() {
        super.onStart()
        LeagueStore.onForeground()
    }

    override fun onStop() {
        super.onStop()
        LeagueStore.onBackground()
    }

    // Delivered while the activity is already running, instead of re-creating it.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent without a link leaves any pending link in place.
        intent.linkOf()?.let { deepLink = it }
    }

    /**
     * The data URI wins over a "url" string extra.
     */
    private fun Intent?.linkOf(): Uri? =
        this?.data ?: this?.getStringExtra("url")?.let { Uri.parse(it) }
}

package se.dravanor.app.ui

import android.net.Uri
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.dradalin.api.Clerk
import kotlinx.coroutines.delay
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.Destination
import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.Sport
import se.dravanor.app.core.WebHandoff

/** Switches to the top-level tab [d], saving and restoring each tab's back stack. */
private fun NavController.selectTab(d: Destination) {
    navigate(Routes.tab(d)) {
        // Saving state when popping to the start destination lets restoreState bring back that
        // tab's own back stack. launchSingleTop stops a repeat tap from stacking a second copy.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

@Composable
private fun AppShell(sport: Sport, deepLink: Uri?, onDeepLinkHandled: () -> Unit) {
    val nav = rememberNavController()
    val entry by nav.currentBackStackEntryAsState()
    val route = entry?.destination?.route ?: ""
    var tab by rememberSaveable { mutableStateOf(Destination.MittLag) }
    var showMore by remember { mutableStateOf(false) }
    var showSettings by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        // Resetting first keeps leagues from an earlier load from showing. A failed load is
        // ignored.
        LeagueStore.reset()
        runCatching { LeagueStore.load() }
    }

    // Before the graph has a destination the route is empty, so this is false.
    val onTabRoot = route.startsWith("tab/")

    // Keep the selected tab in sync with the current tab-root route.
    LaunchedEffect(route) {
        // Only tab-root routes change tab; inside a tab the last tab stays selected.
        Destination.entries.firstOrNull { Routes.tab(it) == route }?.let { tab = it }
    }

    LaunchedEffect(deepLink) {
        val uri = deepLink ?: return@LaunchedEffect
        val linkSport = Sport.fromHost(uri.host)
        // A link for another available sport is left for that sport's shell.
        if (uri.scheme == "https" && linkSport != null && linkSport.isAvailable && linkSport != sport) {
            return@LaunchedEffect
        }
        // An https link on a sport host is consumed here even when its path matches no route, so
        // an unknown path never falls through to the auth handler.
        if (uri.scheme == "https" && linkSport != null) {
            Routes.fromPath(uri.pathSegments)?.let { (destination, subRoute) ->
                tab = destination
                nav.selectTab(destination)
                if (subRoute != null) {
                    nav.navigate(subRoute)
                }
            }
            onDeepLinkHandled()
            return@LaunchedEffect
        }
        // Anything else is treated as an auth callback.
        if (Auth.configured) {
            // Failures from handling the callback are swallowed; Auth.sync still runs so local
            // auth state follows whatever Clerk now holds. Without Auth configured the link is
            // dropped unhandled.
            runCatching { Clerk.auth.handle(uri) }
            Auth.sync()
        }
        onDeepLinkHandled()
    }

    val context = LocalContext.current
    val snackbar = remember { SnackbarHostState() }

    // Keyed on sign-in state and user id so the handoff data reloads whenever the account changes.
    LaunchedEffect(Auth.signedIn, Auth.userId) {
        WebHandoff.ensureLoaded(context)
    }

    LaunchedEffect(Unit) {
        WebHandoff.messages.collect { snackbar.showSnackbar(it) }
    }

    WebHandoffResumeEffect()

    var live by remember { mutableStateOf<ScoreItem?>(null) }

    // Poll the scores every minute for the first live match.
    LaunchedEffect(Unit) {
        while (true) {
            // Any network or decode failure sets live to null. The delay follows the request, so
            // polls are spaced 60 seconds plus request time.
            live = runCatching {
                val body = Api.raw("GET", "/api/scores", emptyMap())
                val json = Api.json
                json.decodeFromJsonElement<List<ScoreItem>>(Api.camelKeys(Api.json.parseToJsonElement(body)))
            }.getOrNull()?.firstOrNull { it.isLive }
            delay(60000L)
        }
    }

    fun go(d: Destination) {
        if (d == tab && onTabRoot) {
            // Re-selecting the active tab at its root.
            TabEvents.reselect.tryEmit(d)
        } else if (d == tab) {
            // Re-selecting the active tab inside it pops back to its root.
            nav.popBackStack(Routes.tab(d), false)
        } else {
            tab = d
            nav.selectTab(d)
        }
    }

    CompositionLocalProvider(LocalNav provides nav) {
        Scaffold(
            snackbarHost = { SnackbarHost(hostState = snackbar) },
            bottomBar = {
                NavigationBar {
                    Destination.entries.forEach { dst ->
                        NavigationBarItem(
                            selected = tab == dst,
                            onClick = { go(dst) },
                            icon = { Icon(dst.icon, null) },
                            label = { Text(dst.title, fontSize = 12.sp) },
                        )
                    }
                }
            },
        ) { padding ->
            CompositionLocalProvider(LocalContentPadding provides padding) {
                AppNav()
            }
        }
    }
}

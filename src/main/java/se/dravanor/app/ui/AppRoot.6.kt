package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.Destination
import se.dravanor.app.core.ScoreItem

/**
 * Hosts the navigation graph with shared chrome around it: the top bar, offline banner, floating
 * bottom bars, snackbar and sheets. The selected tab is kept in its own saved state, apart from
 * the back stack.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AppShell() {
    val nav = rememberNavController()
    val backStack by nav.currentBackStackEntryAsState()
    // Empty until the NavHost has a current entry. An empty route is not a tab root and matches no
    // composer prefix, so the bottom bars still show.
    val route = backStack?.destination?.route ?: ""
    // Only go() writes this, so back presses and direct navigate calls leave the highlighted tab
    // unchanged.
    var tab by rememberSaveable { mutableStateOf(Destination.MittLag) }
    // Saveable, so an open sheet comes back after a configuration change, while live below uses
    // plain remember and resets.
    var showMore by rememberSaveable { mutableStateOf(false) }
    var showSettings by rememberSaveable { mutableStateOf(false) }
    val snackbar = remember { SnackbarHostState() }
    var live by remember { mutableStateOf<ScoreItem?>(null) }
    // Exact match against the pattern route, so any screen pushed on top of a tab counts as off
    // the root.
    val onTabRoot = Destination.entries.any { route == Routes.tab(it) }

    // Byter flik via navigeringen och håller vald flik i synk.
    fun go(d: Destination) {
        tab = d
        nav.navigate(Routes.tab(d)) {
            // Everything above the start destination is popped. The current stack is saved and the
            // target's restored only when switching from a tab root. From a deeper screen that
            // stack is dropped and the target tab opens without restored state.
            popUpTo(nav.graph.startDestinationId) { saveState = onTabRoot }
            // Stops a second copy of the tab from being pushed when it is already on top.
            launchSingleTop = true
            restoreState = onTabRoot
        }
    }

    Box(Modifier.fillMaxSize().background(Nano.colors.background)) {
        // wrapContentWidth centres the column, so on wide screens content is capped at
        // MaxContentWidth with equal margins.
        Column(
            Modifier.fillMaxSize().wrapContentWidth().widthIn(max = Layout.MaxContentWidth),
        ) {
            val onMittLag = route == Routes.tab(Destination.MittLag)
            // Den globala toppraden (med profil) visas bara på rotflikarna;
            // på Mitt lag ligger den ovanpå innehållet i stället.
            if (onTabRoot && !onMittLag) {
                MainTopBar(
                    onSettingsClick = { showSettings = true },
                    onMoreClick = { showMore = true },
                    onProfileClick = { nav.navigate("profile") },
                )
            }
            val stale by Api.stale.collectAsState()
            // Förlorad anslutning – tydlig signal att innehållet nedan är cachat.
            if (stale) {
                Text(
                    "Ingen anslutning — visar senast sparade",
                    color = Nano.colors.textSecondary,
                    style = NanoType.meta,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Nano.colors.surface)
                        // Utanför rotflikarna ligger raden överst och måste
                        // själv kliva förbi statusfältet.
                        .then(if (!onTabRoot) Modifier.statusBarsPadding() else Modifier)
                        .padding(vertical = Spacing.xs),
                )
            }
            // Later children of this Box draw over the NavHost, which is how the scrim and the
            // overlay top bar on Mitt lag sit above content.
            Box(Modifier.weight(1f)) {
            NavHost(
                navController = nav,
                startDestination = Routes.tab(Destination.MittLag),
                modifier = Modifier.fillMaxSize(),
            ) {
                composable(Routes.tab(Destination.MittLag)) { TeamScreen() }
                composable(Routes.tab(Destination.Nyheter)) { NewsScreen() }
                composable(Routes.tab(Destination.Match)) { MatchScreen() }
                composable(Routes.tab(Destination.Podcast)) { NanoPodcastScreen() }
                composable("profile") { ProfileScreen() }
                composable("league") { LeagueScreen() }
                composable("article/{slug}") { entry ->
                    ArticleScreen(slug = entry.arguments?.getString("slug").orEmpty())
                }
                composable("team/{slug}") { entry ->
                    TeamScreenSlug(slug = entry.arguments?.getString("slug").orEmpty())
                }
                // Ids are parsed as Long, and a missing argument falls back to 0.
                composable(
                    route = "match/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.LongType }),
                ) { entry ->
                    MatchDetailScreen(id = entry.arguments?.getLong("id") ?: 0L)
                }
                composable(
                    route = "matchchat/{id}",
                    arguments = listOf(navArgument("id") { type = NavType.LongType }),
                ) { entry ->
                    MatchChatScreen(id = entry.arguments?.getLong("id") ?: 0L)
                }
                // Only name has a declared default, and id is read as a string.
                composable(
                    route = "player/{id}?name={name}",
                    arguments = listOf(navArgument("name") { defaultValue = "" }),
                ) { entry ->
                    PlayerScreen(
                        id = entry.arguments?.getString("id").orEmpty(),
                        name = entry.arguments?.getString("name").orEmpty(),
                    )
                }
                composable(
                    route = "forum?team={team}&article={article}",
                    arguments = listOf(
                        navArgument("team") { defaultValue = "" },
                        navArgument("article") { defaultValue = "" },
                    ),
                ) { entry ->
                    ForumScreen(
                        team = entry.arguments?.getString("team").orEmpty(),
                        article = entry.arguments?.getString("article").orEmpty(),
                    )
                }
                composable("thread/{id}") { entry ->
                    ThreadScreen(id = entry.arguments?.getString("id").orEmpty())
                }
                composable(
                    route = "podcast?id={id}",
                    arguments = listOf(navArgument("id") { defaultValue = "" }),
                ) { entry ->
                    NanoPodcastScreen(id = entry.arguments?.getString("id").orEmpty())
                }
                composable("podcastchat/{id}") { entry ->
                    PodcastChatScreen(id = entry.arguments?.getString("id").orEmpty())
                }
                composable("podcastshow/{id}") { entry ->
                    PodcastShowScreen(id = entry.arguments?.getString("id").orEmpty())
                }
                composable("analysis/{id}") { entry ->
                    AnalysisScreen(id = entry.arguments?.getString("id").orEmpty())
                }
                composable("user/{id}") { entry ->
                    UserProfileScreen(id = entry.arguments?.getString("id").orEmpty())
                }
                composable("analyses") { AnalysisListScreen() }
                composable("daily") { DailyReportScreen() }
                composable("statistik") { StatistikScreen() }
                composable("scout") { ScoutHubScreen() }
                composable("ask") { AskNanoScreen() }
                composable("search") { SearchScreen() }
                composable("pricing") { NanoPricingScreen() }
            }
            if (onTabRoot && !onMittLag) {
                StatusBarScrim(Chrome.topBarHidden, Modifier.align(Alignment.TopCenter))
            }
            if (onTabRoot && onMittLag) {
                MainTopBar(
                    onSettingsClick = { showSettings = true },
                    onMoreClick = { showMore = true },
                    onProfileClick = { nav.navigate("profile") },
                    overlay = true,
                )
            }
            } // end weight(1f) Box
        }
        // Flikraden döljs på skärmar med eget skrivfält.
        if (composerRoutes.none { route.startsWith(it) }) {
            // Toning bakom flikraden så att innehållet bleknar ut under den.
            Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(150.dp).background(Brush.verticalGradient(0f to Color.Transparent, 0.55f to Nano.colors.background, 1f to Nano.colors.background)))
            // Stacks live score, mini player and tab bar top to bottom, 6 dp apart, above the
            // navigation bar.
            Column(Modifier.align(Alignment.BottomCenter).navigationBarsPadding().widthIn(max = Layout.MaxBarWidth), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                live?.let { s ->
                    LiveScoreBar(item = s, onClick = { go(Destination.Match) })
                }
                NanoMiniPlayer()
                FloatingTabBar(currentDest = tab, onNavigate = ::go, onSearch = { nav.navigate("search") })
            }
        }
        // Composed after the bars so it draws above them, lifted 88 dp over the navigation bar.
        SnackbarHost(snackbar, modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 88.dp))
    }
    if (showMore) {
        ModalBottomSheet(
            onDismissRequest = { showMore = false },
            containerColor = Nano.colors.background,
        ) {
            MoreSheet(
                {
                    // Each sheet callback hides its sheet before navigating, so the sheet does not
                    // stay open over the new screen.
                    showMore = false
                    nav.navigate("profile")
                },
                { r ->
                    showMore = false
                    nav.navigate(r)
                },
            )
        }
    }
    if (showSettings) {
        ModalBottomSheet(
            onDismissRequest = { showSettings = false },
            containerColor = Nano.colors.background,
        ) {
            SettingsSheet(
                {
                    showSettings = false
                    nav.navigate("pricing")
                },
            )
        }
    }
    NanoPlayerSheet()

    if (Auth.needsOnboarding) {
        OnboardingScreen()
    }

    TeamLatestPrompt(onSelect = {
        go(Destination.MittLag)
    })
}

// Routeprefix för skärmar med eget skrivfält.
private val composerRoutes = listOf(
    "thread/", "ask", "matchchat/", "pricing",
)

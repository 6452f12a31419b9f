package se.dravanor.app.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Each field is created once with this object, so every route reuses the same lambda instance
 * across recompositions.
 */
internal object `ComposableSingletons$AppRootKt` {
    internal val `lambda$1200891894`: @Composable AnimatedVisibilityScope.() -> Unit = {
        LaunchOverlay()
    }

    internal val `lambda$-2104537652`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        TeamHubScreen()
    }

    internal val `lambda$732227459`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        FeedScreen()
    }

    internal val `lambda$1827053892`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MatchesScreen()
    }

    /**
     * This entry always passes null and true, never a route argument.
     */
    internal val `lambda$-1373086971`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PodcastScreen(null, true)
    }

    internal val `lambda$498243069`: @Composable () -> Unit = {
        ProfileScreen()
    }

    /**
     * The inner content is its own field, so DetailScaffold receives the same instance each time.
     */
    internal val `lambda$-278260538`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DetailScaffold("Profil") { `lambda$498243069`() }
    }

    internal val `lambda$1593069502`: @Composable () -> Unit = {
        LeagueScreen()
    }

    internal val `lambda$816565895`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DetailScaffold("Tabell") { `lambda$1593069502`() }
    }

    internal val `lambda$1911392328`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val slug = it.arguments?.getString("slug") ?: ""
        ArticleScreen(slug)
    }

    internal val `lambda$-1288748535`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { e ->
        DetailScaffold("Lag") {
            // The slug stays nullable here, so a missing argument reaches TeamHubScreen as null
            // rather than "".
            TeamHubScreen(e.arguments?.getString("slug"))
        }
    }

    /**
     * A missing "id" argument reaches the screen as 0 rather than failing.
     */
    internal val `lambda$-193922102`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MatchDetailScreen(it.arguments?.getLong("id") ?: 0L)
    }

    internal val `lambda$900904331`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        MatchChatScreen(it.arguments?.getLong("id") ?: 0L)
    }

    /**
     * Either argument missing becomes "", so the screen can get an id with no name or the reverse.
     */
    internal val `lambda$1597952631`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        val arguments = it.arguments
        val id = arguments?.getString("id") ?: ""
        val displayName = arguments?.getString("name") ?: ""
        PlayerScreen(id, displayName)
    }

    // Empty "team" / "article" arguments are treated as absent.
    internal val `lambda$-1602188232`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ForumScreen(it.arguments?.getString("team")?.takeIf { it.isNotEmpty() }, it.arguments?.getString("article")?.takeIf { it.isNotEmpty() })
    }

    internal val `lambda$-507361799`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ThreadScreen(it.arguments?.getString("id") ?: "")
    }

    /**
     * An empty or missing id becomes null, so PodcastScreen gets no id, as in the tab entry, but
     * its second argument is left at its default.
     */
    internal val `lambda$587464634`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PodcastScreen(it.arguments?.getString("id")?.takeIf { it.isNotEmpty() })
    }

    internal val `lambda$1682291067`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PodcastChatScreen(it.arguments?.getString("id") ?: "")
    }

    internal val `lambda$-1517849796`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        NanoShowScreen(it.arguments?.getString("id") ?: "")
    }

    internal val `lambda$-423023363`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AnalysisDetailScreen(it.arguments?.getString("id") ?: "")
    }

    internal val `lambda$671803070`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PublicProfileScreen(it.arguments?.getString("id") ?: "")
    }

    internal val `lambda$1766629503`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AnalysesScreen()
    }

    internal val `lambda$-1433511360`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DailyScreen()
    }

    internal val `lambda$1177833686`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        StatistikScreen()
    }

    internal val `lambda$-2022307177`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        ScoutScreen()
    }

    internal val `lambda$-927480744`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        AskScreen()
    }

    internal val `lambda$167345689`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        SearchScreen()
    }

    internal val `lambda$1262172122`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        PricingScreen()
    }

    /**
     * Intentionally empty content.
     */
    internal val `lambda$-1378387185`: @Composable () -> Unit = {
        // renders nothing
    }
}

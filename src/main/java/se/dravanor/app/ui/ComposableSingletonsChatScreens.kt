package se.dravanor.app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.runtime.Composable
import se.dravanor.app.core.PodcastEpisode
import se.dravanor.app.core.ScoreItem

/**
 * Shared error-state content shown when a match or an episode fails to load.
 */
internal object ComposableSingletonsChatScreens {
    /**
     * The score list is ignored, so every failed match shows the same title.
     */
    val matchLoadErrorLambda: @Composable (BoxScope.(List<ScoreItem>) -> Unit) = { _ ->
        EmptyState(
            icon = Icons.Filled.AutoAwesome,
            title = "Matchen kunde inte laddas",
        )
    }

    /**
     * The episode argument is ignored; the title is fixed.
     */
    val episodeLoadErrorLambda: @Composable (BoxScope.(PodcastEpisode) -> Unit) = { _ ->
        EmptyState(
            icon = Icons.Filled.AutoAwesome,
            title = "Avsnittet kunde inte laddas",
        )
    }
}

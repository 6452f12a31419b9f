package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * Continue-listening card: one episode + its progress.
 */
@Serializable
data class NanoPodContinue(
    val episode: NanoPodEpisode,
    val progress: NanoPodProgress,
)

/*
 * Serializable wrapper holding one PodcastEpisode under the episode key.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PodcastEpisodeResponse(
    val episode: PodcastEpisode,
)

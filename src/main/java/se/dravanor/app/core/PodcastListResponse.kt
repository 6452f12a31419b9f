/*
 * Serializable episode list wrapper; a missing episodes field decodes as empty.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PodcastListResponse(
    val episodes: List<PodcastEpisode> = emptyList(),
)

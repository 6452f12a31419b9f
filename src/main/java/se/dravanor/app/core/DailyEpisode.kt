/*
 * Serializable episode record; all fields except slug and title have defaults, so decoded input
 * may omit them.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DailyEpisode(
    val slug: String,
    val title: String,
    val hasAudio: Boolean = false,
    val durationSec: Int? = null,
    val episodeDate: String = "",
    val episodeType: String = "",
    val chapterMarkers: List<DailyChapter> = emptyList(),
)

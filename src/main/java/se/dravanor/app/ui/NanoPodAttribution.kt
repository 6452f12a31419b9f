package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * Source attribution for a [NanoPodArticle].
 *
 * [publisher], [url] and [publishedAt] are optional and default to null.
 */
@Serializable
data class NanoPodAttribution(
    val podcastTitle: String,
    val publisher: String? = null,
    val episodeTitle: String,
    val url: String? = null,
    val publishedAt: String? = null,
)

package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * Just enough to identify a show and render its card: no publisher,
 * no website URL, no sport.
 */
@Serializable
data class NanoPodShowRef(
    val id: String,
    /** Display name of the show itself, the same string [NanoPodShow.title] carries. */
    val title: String,
    val artworkUrl: String? = null,
)

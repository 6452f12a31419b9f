package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * A NanoPod show. Only [id] and [title] are required when decoding; every
 * other field falls back to its default when absent.
 */
@Serializable
data class NanoPodShow(
    val id: String,
    /** Display name of the show itself (e.g. "Morning Skate"). */
    val title: String,
    /** The network or club behind the show. */
    val publisher: String? = null,
    /** Cover art for the show. Null if the source has no art. */
    val artworkUrl: String? = null,
    /** The show's own home page. */
    val websiteUrl: String? = null,
    /** Whether AI features are available for this show. */
    val aiFeaturesAvailable: Boolean = false,
    /** Display-name form of this show's sport, e.g. "Hockey". */
    val sport: String? = null,
)

/*
 * Serializable feed page; absent fields decode to empty items, false flags and null modules.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedResponse(
    val items: List<FeedItem> = emptyList(),
    val hasMore: Boolean = false,
    val gated: Boolean = false,
    val modules: List<FeedModule>? = null,
)

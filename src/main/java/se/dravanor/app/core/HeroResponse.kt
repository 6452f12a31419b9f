/*
 * Holds an optional summary feed item and a list of top news items.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Defaults let absent fields decode as a null summary or an empty list.
 */
@Serializable
data class HeroResponse(
    val summary: FeedItem? = null,
    val topNews: List<FeedItem> = emptyList(),
)

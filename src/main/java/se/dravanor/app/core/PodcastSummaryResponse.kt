/*
 * Serializable summary payload where every field has a default, so keys missing from the input
 * decode to null, empty or false.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PodcastSummaryResponse(
    val headline: String? = null,
    val bullets: List<String> = emptyList(),
    val teaser: String? = null,
    val unlocked: Boolean = false,
    val hasSource: Boolean = false,
    val requiredPlan: String? = null,
)

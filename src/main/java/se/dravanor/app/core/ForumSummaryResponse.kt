/*
 * Decodes a forum summary reply; omitted fields become null, and unlocked defaults to false.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ForumSummaryResponse(
    val summary: String? = null,
    val teaser: String? = null,
    val unlocked: Boolean = false,
    val requiredPlan: String? = null,
)

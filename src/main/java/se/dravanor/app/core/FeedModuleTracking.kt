/*
 * Carries the tracking data nested in each FeedModule.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an empty JSON object decodes.
 */
@Serializable
data class FeedModuleTracking(
    val reason: String = "",
    val position: Int = 0,
    val score: Double? = null,
    val factors: List<String>? = null,
)

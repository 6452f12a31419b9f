/*
 * Serializable list of ClutchRow entries, defaulting to empty when the field is missing.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ClutchResponse(
    val rows: List<ClutchRow> = emptyList()
)

/*
 * Serializable wrapper for standing rows; a missing list decodes as empty.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class StandingsResponse(
    val standings: List<StandingRow> = emptyList()
)

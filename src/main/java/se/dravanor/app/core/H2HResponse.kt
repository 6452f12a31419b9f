/*
 * Serializable result holding two team references; an absent summary or fixture list falls back to
 * zero counts and an empty list.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class H2HResponse(
    val teamA: H2HTeamRef,
    val teamB: H2HTeamRef,
    val summary: H2HSummary = H2HSummary(),
    val fixtures: List<H2HFixtureRow> = emptyList(),
)

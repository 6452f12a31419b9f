/*
 * Serializable result holding both teams' required stats, with analysis text and radar defaulting
 * to null.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TeamCompareResponse(
    val teamA: TeamCompareStats,
    val teamB: TeamCompareStats,
    val analysis: String? = null,
    val radar: TeamCompareRadar? = null,
)

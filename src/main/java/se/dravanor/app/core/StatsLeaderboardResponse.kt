/*
 * Serializable metric and season leaderboard; absent fields decode as empty or zero.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class StatsLeaderboardResponse(
    val metric: String = "",
    val seasonId: Long = 0,
    val entries: List<StatsLeaderboardEntry> = emptyList()
)

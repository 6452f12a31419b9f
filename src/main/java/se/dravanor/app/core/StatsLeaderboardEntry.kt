package se.dravanor.app.core

import kotlinx.serialization.Serializable

// ---------------------------------------------------------------------------
// Stats / leaderboard
// ---------------------------------------------------------------------------

@Serializable
data class StatsLeaderboardEntry(
    val rank: Int = 0,
    val playerId: Long,
    val teamId: Long = 0,
    val playerName: String = "",
    val teamName: String = "",
    val teamSlug: String? = null,
    val slug: String? = null,
    val image: String? = null,
    val position: String? = null,
    val appearances: Int = 0,
    val minutes: Int = 0,
    val goals: Int = 0,
    val assists: Int = 0,
    val shots: Int = 0,
    val shotsOnTarget: Int = 0,
    val keyPasses: Int = 0,
    val passes: Int = 0,
    val passAccuracy: Double? = null,
    val tackles: Int = 0,
    val interceptions: Int = 0,
    val rating: Double? = null,
    val yellowCards: Int = 0,
    val redCards: Int = 0,
    val xg: Double? = null,
    val xa: Double? = null,
)

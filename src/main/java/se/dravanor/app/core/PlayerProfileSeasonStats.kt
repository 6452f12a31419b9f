/*
 * Holds one player's season totals for a team as a plain value with no behaviour, read and written
 * through kotlinx.serialization.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a missing key decodes to 0 or null instead of failing; the
 * nullable fields let an absent value stay distinct from a real zero.
 */
@Serializable
data class PlayerProfileSeasonStats(
    val seasonId: Long = 0,
    val playerId: Long = 0,
    val teamId: Long = 0,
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
    val clearances: Int? = null,
    val dribbles: Int? = null,
    val fouls: Int? = null,
    val cleanSheets: Int? = null,
    val xg: Double? = null,
    val xa: Double? = null,
    val xgPer90: Double? = null,
    val xaPer90: Double? = null,
)

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * A player's entry in a match lineup.
 */
@Serializable
data class MatchLineupRow(
    val playerId: Long,
    val teamId: Long? = null,
    val starter: Boolean = false,
    val jersey: Int? = null,
    val position: String? = null,
    val playerName: String? = null,
    val image: String? = null,
    val slug: String? = null,
)

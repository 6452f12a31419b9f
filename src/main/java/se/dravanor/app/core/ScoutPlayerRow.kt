/*
 * Holds one player's scouting statistics as a kotlinx-serializable row.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Decoding requires only playerId; absent fields fall back to empty text, null or zero.
 */
@Serializable
data class ScoutPlayerRow(
    val playerId: Long,
    val fullname: String = "",
    val slug: String? = null,
    val position: String? = null,
    val teamName: String = "",
    val minutes: Int = 0,
    val goals: Int = 0,
    val rating: Double = 0.0,
    val xg: Double = 0.0
)

/*
 * Holds one serializable ranked row pairing a player's goals with a clutch score.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Only playerId lacks a default, so decoding fails only when it is missing.
 */
@Serializable
data class ClutchRow(
    val rank: Int = 0,
    val playerId: Long,
    val playerName: String = "",
    val teamName: String = "",
    val image: String? = null,
    val goals: Int = 0,
    val clutchScore: Double = 0.0,
)

/*
 * Serializable data holder for one player's profile, with team, season stats, metrics and match
 * history.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing fields still decode; lists become empty and
 * qualifyingMinutes becomes 300.
 */
@Serializable
data class PlayerProfileResponse(
    val player: PlayerProfilePlayer? = null,
    val teamName: String? = null,
    val seasonStats: PlayerProfileSeasonStats? = null,
    val qualifyingMinutes: Int = 300,
    val metrics: List<PlayerProfileMetric> = emptyList(),
    val matchHistory: List<PlayerProfileMatch> = emptyList(),
    val snapshotRevision: String = ""
)

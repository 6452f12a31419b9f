package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Cumulative team stats for a season.
 */
@Serializable
data class TeamSeasonStats(
    val teamId:        Long? = null,
    val played:        Int = 0,
    val wins:          Int = 0,
    val draws:         Int = 0,
    val losses:        Int = 0,
    val goalsFor:      Int = 0,
    val goalsAgainst:  Int = 0,
    val goalDiff:      Int = 0,
    val points:        Int = 0,
    val position:      Int? = null,
    val xg:            Double? = null,
    val xga:           Double? = null,
    val xgFor:         Double? = null,
    val xgAgainst:     Double? = null,
    val possession:    Double? = null,
) {
    /** Positive xgFor if present, otherwise positive xg, otherwise null. */
    val displayXg: Double?
        get() = xgFor?.takeIf { it > 0.0 } ?: xg?.takeIf { it > 0.0 }
}

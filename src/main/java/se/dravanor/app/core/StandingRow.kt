package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** En tabellrad från `/api/standings`: placering, lag och poäng räknade ur resultaten. */
@Serializable
data class StandingRow(
    val position: Int,
    val teamId: Long = 0,
    val teamName: String,
    val teamSlug: String? = null,
    val played: Int = 0,
    val won: Int = 0,
    val drawn: Int = 0,
    val lost: Int = 0,
    val goalsFor: Int = 0,
    val goalsAgainst: Int = 0,
    val goalDiff: Int = 0,
    val points: Int = 0,
)

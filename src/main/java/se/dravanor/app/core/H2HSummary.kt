/*
 * Serializable tally of wins for each side plus draws, each count defaulting to zero when absent.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class H2HSummary(
    val teamAWins: Int = 0,
    val teamBWins: Int = 0,
    val draws: Int = 0,
)

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** One side of a team comparison: the team and its season stats. */
@Serializable
data class TeamCompareStats(
    val name: String = "",
    val slug: String? = null,
    val stats: TeamSeasonStats = TeamSeasonStats(),
)

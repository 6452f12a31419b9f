package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** Summary of a hub match. */
@Serializable
data class HubMatchSummary(
    val id: Long,
    val home: String = "",
    val away: String = "",
    val homeScore: Int? = null,
    val awayScore: Int? = null,
    val kickoffAt: String? = null,
    val status: String? = null,
) {
    /** Adapt to the FixtureRow shape; id -1 marks the given team's side, -2 the other side. */
    fun asFixtureRow(teamName: String, defaultStatus: String): FixtureRow = FixtureRow(
        sportsmonksId = id,
        homeTeamId = if (home == teamName) -1 else -2,
        awayTeamId = if (home == teamName) -2 else -1,
        homeTeamName = home,
        awayTeamName = away,
        homeScore = homeScore,
        awayScore = awayScore,
        kickoffAt = kickoffAt,
        status = status ?: defaultStatus,
    )
}

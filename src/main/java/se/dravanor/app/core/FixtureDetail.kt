/*
 * Holds one fixture's teams, score, kickoff, status and optional match statistics in a
 * serializable form, with derived flags that report which statistic groups carry data.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Only the two team names are required, so a payload with just those decodes with every statistic
 * null.
 */
@Serializable
data class FixtureDetail(
    val homeTeamName: String,
    val awayTeamName: String,
    val homeScore: Int? = null,
    val awayScore: Int? = null,
    val kickoffAt: String? = null,
    val status: String = "NS",
    val homeXg: Double? = null,
    val awayXg: Double? = null,
    val homePressure: Double? = null,
    val awayPressure: Double? = null,
    val homePpda: Double? = null,
    val awayPpda: Double? = null,
    val homePossession: Double? = null,
    val awayPossession: Double? = null,
    val homeShots: Int? = null,
    val awayShots: Int? = null,
    val homeShotsOnTarget: Int? = null,
    val awayShotsOnTarget: Int? = null,
) {
    /** xG exists and is non-zero for at least one side. */
    val hasXg: Boolean
        get() = (homeXg ?: 0.0) > 0.0 || (awayXg ?: 0.0) > 0.0

    /**
     * True when StatsGating.shouldShow accepts at least one of the four pressure or PPDA values.
     */
    val hasPressure: Boolean
        get() = listOf(homePressure, awayPressure, homePpda, awayPpda).any(StatsGating::shouldShow)

    /**
     * Possession and shots count only on the home side, so awayShots alone yields false; awayXg
     * 0.4 with homeXg null still yields true via hasXg.
     */
    val hasStats: Boolean
        get() = hasXg || hasPressure || homePossession != null || homeShots != null
}

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Matchlogg-rad för en spelare i en fixture: spelarens statistik samt
 * match-context ([homeTeamName]…[status]), där context-fälten är null när de
 * saknas.
 */
@Serializable
data class PlayerProfileMatch(
    val fixtureId: Long,
    val sportsmonksPlayerId: Long = 0L,
    val minutesPlayed: Int = 0,
    val goals: Int = 0,
    val assists: Int = 0,
    val yellowCards: Int = 0,
    val redCards: Int = 0,
    val rating: Double? = null,
    val xg: Double? = null,
    val xa: Double? = null,
    val homeTeamName: String? = null,
    val awayTeamName: String? = null,
    val homeScore: Int? = null,
    val awayScore: Int? = null,
    val kickoffAt: String? = null,
    val status: String? = null,
) {
    /** "d MMM"-formaterad kickoff, med "–" som reservvärde. */
    val formattedKickoff: String get() = Time.format(kickoffAt, "d MMM", "–")

    /** "Hemma – Borta" eller "?" om ett lag saknas. */
    val matchupLabel: String get() = "${homeTeamName ?: "?"} – ${awayTeamName ?: "?"}"
}

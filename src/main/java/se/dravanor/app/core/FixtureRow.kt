/*
 * Holds one fixture row from the backend and derives a given team's outcome plus kickoff display
 * strings.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** Fixtures-rad från backend. */
@Serializable
data class FixtureRow(
    val sportsmonksId: Long,
    val homeTeamId: Long = 0,
    val awayTeamId: Long = 0,
    val homeTeamName: String = "",
    val awayTeamName: String = "",
    val homeScore: Int? = null,
    // null = okänt resultat.
    val awayScore: Int? = null,
    val kickoffAt: String? = null,
    // Default 'NS' (Not Started).
    val status: String = "NS",
) {
    /** Win/Draw/Loss för givet lag (smId). Returnerar Upcoming om ej FT eller smId saknas. */
    fun result(smId: Long?): FixtureResult {
        // Only finished matches (status "FT") get an outcome; any other status, or a null id,
        // gives Upcoming.
        if (status != "FT" || smId == null) return FixtureResult.Upcoming
        // Any id that is not the home id counts as away, even one matching neither team.
        val isHome = homeTeamId == smId
        // A missing score counts as 0, so home 2 with away null gives Win for the home team.
        val gf = (if (isHome) homeScore else awayScore) ?: 0
        val ga = (if (isHome) awayScore else homeScore) ?: 0
        return when {
            gf > ga -> FixtureResult.Win
            gf == ga -> FixtureResult.Draw
            else -> FixtureResult.Loss
        }
    }

    val formattedKickoff: String get() = Time.format(kickoffAt, "d MMM")
    val formattedKickoffTime: String get() = Time.format(kickoffAt, "HH:mm")
    val formattedKickoffLong: String
        get() {
            // Only the first character is uppercased; the rest stays as Time.format returned it.
            return Time.format(kickoffAt, "EEEE d MMMM", "Datum ej satt").replaceFirstChar { it.uppercase() }
        }
}

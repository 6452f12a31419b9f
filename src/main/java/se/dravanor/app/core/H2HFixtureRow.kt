package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Ett H2H-möte mellan två lag.
 *
 * Endast `id` är obligatoriskt; textfälten faller tillbaka på tom sträng
 * och `homeScore`/`awayScore` är `null` när resultat saknas.
 */
@Serializable
data class H2HFixtureRow(
    val id: Long,
    val kickoff: String = "",
    val status: String = "",
    val homeTeam: String = "",
    val awayTeam: String = "",
    val homeScore: Int? = null,
    val awayScore: Int? = null,
)

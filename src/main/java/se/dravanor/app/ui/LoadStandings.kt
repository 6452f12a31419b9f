/*
 * Fetches /api/standings with the league query and returns the rows of the StandingsResponse; any
 * thrown exception becomes a failed Result.
 */
package se.dravanor.app.ui

import se.dravanor.app.core.Api
import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.StandingRow
import se.dravanor.app.core.StandingsResponse
import kotlinx.serialization.json.decodeFromJsonElement

internal suspend fun loadStandings(): Result<List<StandingRow>> = runCatching {
    val raw = Api.raw(
        "GET",
        "/api/standings",
        LeagueStore.query
    )
    // Rows are sorted by ascending position, and rows with equal positions keep their decoded
    // order because sortedBy is stable.
    Api.json.decodeFromJsonElement<StandingsResponse>(
        Api.camelKeys(Api.json.parseToJsonElement(raw))
    ).standings.sortedBy { it.position }
}

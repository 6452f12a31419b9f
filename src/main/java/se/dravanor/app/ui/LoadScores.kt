/*
 * Requests /api/scores with LeagueStore.query and returns the decoded ScoreItem list; any thrown
 * exception becomes a failed Result.
 */
package se.dravanor.app.ui

import se.dravanor.app.core.Api
import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.ScoreItem
import kotlinx.serialization.json.decodeFromJsonElement

internal suspend fun loadScores(): Result<List<ScoreItem>> = runCatching {
    val raw = Api.raw("GET", "/api/scores", LeagueStore.query)
    // Keys pass through Api.camelKeys before decoding into ScoreItem.
    Api.json.decodeFromJsonElement<List<ScoreItem>>(
        Api.camelKeys(Api.json.parseToJsonElement(raw))
    ).sortedWith(matchListStartTimeComparator)
}

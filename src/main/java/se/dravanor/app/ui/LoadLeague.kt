package se.dravanor.app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.loadLeague(): LeagueData {
    // The three loads run concurrently; each wraps errors in a Result, so one failure leaves the
    // others running.
    val feed = async { loadFeed() }
    val table = async { loadStandings() }
    val scores = async { loadScores() }
    val feedResult = feed.await()
    val tableResult = table.await()
    val scoreResult = scores.await()
    // Only give up when every section failed; partial data is shown otherwise.
    if (feedResult.isFailure && tableResult.isFailure && scoreResult.isFailure) {
        // The standings error is the one rethrown.
        throw tableResult.exceptionOrNull()!!
    }
    return LeagueData(
        feed = feedResult.getOrElse { emptyList() },
        standings = tableResult.getOrElse { emptyList() },
        scores = scoreResult.getOrElse { emptyList() }
    )
}

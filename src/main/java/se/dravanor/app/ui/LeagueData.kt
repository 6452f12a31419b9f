package se.dravanor.app.ui

import se.dravanor.app.core.FeedItem
import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.StandingRow

/** Nyheter, tabell och matcher för en liga. */
private class LeagueData(
    val news: List<FeedItem>,
    val standings: List<StandingRow>,
    val fixtures: List<ScoreItem>,
)

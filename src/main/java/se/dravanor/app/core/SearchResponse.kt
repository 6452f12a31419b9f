/*
 * Groups search hits of four kinds for kotlinx.serialization, and a list key missing from the
 * input decodes as an empty list.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SearchResponse(
    val articles: List<SearchArticle> = emptyList(),
    val teams: List<SearchTeam> = emptyList(),
    val players: List<SearchPlayer> = emptyList(),
    val podcasts: List<SearchPodcast> = emptyList(),
) {
    /**
     * True only when all four lists are empty.
     */
    val isEmpty: Boolean
        get() = articles.isEmpty() &&
            teams.isEmpty() &&
            players.isEmpty() &&
            podcasts.isEmpty()
}

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** Dagens-episod + åtkomstbeslut i ett svar. */
@Serializable
data class DailyResponse(
    val episode: DailyEpisode? = null,
    val access: ArticleAccessState = ArticleAccessState(),
)

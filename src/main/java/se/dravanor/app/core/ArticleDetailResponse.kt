/*
 * Serializable payload pairing an article with its access state, which defaults when absent.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ArticleDetailResponse(
    val article: NativeArticleDetail,
    val access: ArticleAccessState = ArticleAccessState()
)

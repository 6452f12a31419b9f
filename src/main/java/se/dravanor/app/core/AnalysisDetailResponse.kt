/*
 * Pairs one analysis with its access state; a payload that omits access decodes to a default
 * ArticleAccessState.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AnalysisDetailResponse(
    val analysis: AnalysisDetail,
    val access: ArticleAccessState = ArticleAccessState(),
)

/*
 * Serializable wrapper around a list of analysis items; a missing list decodes as empty.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AnalysisListResponse(
    val analyses: List<AnalysisListItem> = emptyList(),
)

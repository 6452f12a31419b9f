package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Parsed jämförelse-sektionen. [readable] är de redan formaterade textraderna.
 */
@Serializable
data class AnalysisComparison(
    val team: String = "",
    val opponent: String = "",
    val score: String = "",
    val current: AnalysisCurrentStats = AnalysisCurrentStats(),
    val readable: List<String> = emptyList(),
)

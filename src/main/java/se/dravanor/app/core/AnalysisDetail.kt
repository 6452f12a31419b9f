/*
 * Holds one analysis record as serializable data; only id and title are required, and every other
 * property has a default.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization builds the serializer, so input without the defaulted properties still
 * decodes.
 */
@Serializable
data class AnalysisDetail(
    val id: String,
    val title: String,
    val summary: String = "",
    val publishedAt: String = "",
    val fixtureId: Long? = null,
    val matchName: String? = null,
    val playedAt: String? = null,
    val body: String? = null,
    val bodyPreview: String? = null,
    val comparisons: List<AnalysisComparison> = emptyList(),
    val hasProtectedContent: Boolean = false,
)

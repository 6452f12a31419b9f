/*
 * Serializable summary row for analysis lists: only id and title are required, and the remaining
 * fields decode to empty strings or null when omitted.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class AnalysisListItem(
    val id: String,
    val title: String,
    val summary: String = "",
    val publishedAt: String = "",
    val fixtureId: Long? = null,
    val matchName: String? = null,
    val playedAt: String? = null,
)

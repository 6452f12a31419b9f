/*
 * Serializable team summary whose logoUrl and league default to null when omitted.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TeamListItem(
    val id: String,
    val name: String,
    val slug: String,
    val logoUrl: String? = null,
    val league: String? = null,
)

/*
 * Serializable team record whose logoUrl and sportsmonksId default to null when omitted.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TeamInfo(
    val id: String,
    val name: String,
    val slug: String,
    val logoUrl: String? = null,
    val sportsmonksId: Long? = null,
)

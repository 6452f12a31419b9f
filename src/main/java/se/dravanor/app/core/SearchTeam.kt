/*
 * A team search hit, and decoding needs all three fields because none has a default.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SearchTeam(
    val id: String,
    val slug: String,
    val name: String,
)

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * A team reference: required `id` and `name`, optional `slug` and `logoUrl`.
 */
@Serializable
data class TeamRef(
    val id: Long,
    val name: String,
    val slug: String? = null,
    val logoUrl: String? = null,
)

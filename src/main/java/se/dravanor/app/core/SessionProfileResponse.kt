/*
 * Decoded session profile; every field has a default, so absent keys become null, or "free" for
 * plan.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SessionProfileResponse(
    val profile: SessionProfile? = null,
    val favouriteTeamSlug: String? = null,
    val email: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val imageUrl: String? = null,
    val plan: String = "free",
)

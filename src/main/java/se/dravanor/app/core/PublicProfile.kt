package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * A user's public profile (GET /api/profile/{userId}). Only title must be present.
 */
@Serializable
data class PublicProfile(
    val title: String,
    val initials: String = "",
    val avatarUrl: String? = null,
    val verified: Boolean? = null,
    val role: String? = null,
    val bio: String? = null,
)

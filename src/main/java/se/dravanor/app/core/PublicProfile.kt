package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * A user's public profile (GET /api/profile/{userId}). Only title must be present; initials come
 * from the title like ForumPost.authorInitials.
 */
@Serializable
data class PublicProfile(
    val title: String,
    val avatarUrl: String? = null,
    val verified: Boolean? = null,
    val role: String? = null,
    val bio: String? = null,
) {
    val initials: String
        get() = title.split(' ').filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.first().uppercase() }
}

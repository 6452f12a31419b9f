package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Session-related profile fields; every field is optional and defaults to null.
 */
@Serializable
data class SessionProfile(
    /** Id of the user's favourite team. */
    val favouriteTeamId: String? = null,
    /** Display name of the user. */
    val displayName: String? = null,
    /** Optional short nickname. */
    val nickname: String? = null,
    /** Free-text bio. */
    val bio: String? = null,
    /** Preferred podcast player as a simple string. */
    val preferredPodcastPlayer: String? = null,
)

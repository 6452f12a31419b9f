/*
 * Carries decoded forum posts; an absent posts field decodes as empty.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ForumPostsResponse(
    val posts: List<ForumPost> = emptyList(),
)

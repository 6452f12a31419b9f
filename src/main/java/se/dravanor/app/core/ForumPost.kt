/*
 * Holds one serializable forum post: its thread position (parent, root, quoted post, depth),
 * author, sport and team context, counters and status, plus display initials derived from the
 * author name.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Only id is required, so decoded JSON may omit the other keys. authorInitials has no backing
 * field and is not serialized; "anna  lind berg" gives "AL", the default "Anonym" gives "A", and a
 * blank name gives "".
 */
@Serializable
data class ForumPost(
    val id: String,
    val content: String = "",
    val parentId: String? = null,
    val rootId: String? = null,
    val quotedPostId: String? = null,
    val depth: Int = 0,
    val authorId: String = "",
    val authorName: String = "Anonym",
    val authorAvatar: String? = null,
    val sport: String = "football",
    val teamSlug: String? = null,
    val articleId: String? = null,
    val likeCount: Int = 0,
    val replyCount: Int = 0,
    val pinned: Boolean = false,
    val hotScore: Double = 0.0,
    val status: String = "published",
    val createdAt: String = ""
) {
    // Uppercased first letters of at most the first two words of the author name.
    val authorInitials: String
        get() = authorName.split(' ').filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.first().uppercase() }
}

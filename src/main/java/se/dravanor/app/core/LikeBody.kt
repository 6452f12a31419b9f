/*
 * Serializable request body carrying the id of the post to like.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class LikeBody(val postId: String)

/*
 * Serializable request body for a new post: only content is required, the link fields default to
 * null and sport defaults to football.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class CreatePostBody(
  val content: String,
  val parentId: String? = null,
  val rootId: String? = null,
  val teamSlug: String? = null,
  val articleId: String? = null,
  val sport: String = "football",
)

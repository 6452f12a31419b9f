/*
 * Serializable team tag; slug and name have no defaults, so decoding requires both.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedTeamTag(
    val slug: String,
    val name: String,
)

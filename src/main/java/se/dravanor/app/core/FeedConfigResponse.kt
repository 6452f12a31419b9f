/*
 * Serializable response whose contentTypes becomes null when the field is absent.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedConfigResponse(
    val contentTypes: List<String>? = null,
)

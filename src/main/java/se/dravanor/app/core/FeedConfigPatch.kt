/*
 * Serializable payload with a required, non-null list of content type strings.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedConfigPatch(
    val contentTypes: List<String>,
)

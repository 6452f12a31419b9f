/*
 * Serializable audio source: a URL and an optional MIME type, defaulting to null.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class NanoPodAudio(
    val url: String,
    val mimeType: String? = null,
)

/*
 * Serializable chapter marker that pairs a title with its Long start offset, startMs.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class NanoPodChapter(
    val title: String,
    val startMs: Long,
)

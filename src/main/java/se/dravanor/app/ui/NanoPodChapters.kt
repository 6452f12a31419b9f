/*
 * Serializable NanoPodChapter list; if the chapters field is absent when decoding, it becomes an
 * empty list.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class NanoPodChapters(
    val chapters: List<NanoPodChapter> = emptyList(),
)

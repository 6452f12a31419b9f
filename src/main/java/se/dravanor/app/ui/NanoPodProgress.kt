/*
 * Holds playback progress for kotlinx serialization; missing fields default to position 0, null
 * duration and not completed.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class NanoPodProgress(
    val positionMs: Long = 0,
    val durationMs: Long? = null,
    val completed: Boolean = false
)

/*
 * Serializable chapter marker: a label and a start offset in seconds.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DailyChapter(
    val label: String,
    val startSec: Int = 0,
)

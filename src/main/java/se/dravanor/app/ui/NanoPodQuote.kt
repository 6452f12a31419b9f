/*
 * Holds a quote for kotlinx serialization; text and startMs must be present, while speaker
 * defaults to null.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class NanoPodQuote(
    val text: String,
    val startMs: Long,
    val speaker: String? = null
)

/*
 * Serializable stored summary with required type and status, plus an optional raw JSON result.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class NanoPodStoredSummary(
    val type: String,
    val status: String,
    val result: JsonObject? = null,
)

/*
 * Models one serializable feed entry as a type string plus free-form JSON payload fields.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Fields missing from the input decode to their declared defaults.
 */
@Serializable
data class FeedModule(
    val id: String,
    val type: String,
    val schemaVersion: Int = 1,
    val tracking: FeedModuleTracking = FeedModuleTracking(),
    val payload: Map<String, JsonElement> = emptyMap(),
)

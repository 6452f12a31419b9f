/*
 * Serializable wrapper for team projection rows; an absent rows field decodes as empty.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ProjectionResponse(val rows: List<ProjectionRow> = emptyList())

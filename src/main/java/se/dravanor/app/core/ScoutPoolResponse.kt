/*
 * Wraps a list of player rows; an absent pool field decodes as an empty list.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ScoutPoolResponse(
    val pool: List<ScoutPlayerRow> = emptyList()
)

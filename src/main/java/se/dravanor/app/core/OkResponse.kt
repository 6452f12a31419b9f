/*
 * Serializable response holding one optional ok flag, null when absent.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class OkResponse(
    val ok: Boolean? = null,
)

/*
 * Carries one url string, and kotlinx.serialization substitutes its default when that field is
 * absent instead of throwing.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class WebHandoffResponse(
    val url: String = "",
)

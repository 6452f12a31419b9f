/*
 * Holds four required strings with no defaults, so kotlinx.serialization fails to decode this type
 * unless every field is present.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class WebHandoffBody(
    val platform: String,
    val country: String,
    val appVersion: String,
    val target: String,
)

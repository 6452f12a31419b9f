/*
 * Serializable request body pairing one device token with a list of team ids.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
internal data class FcmSubscribeBody(
    val deviceToken: String,
    val teamIds: List<String>,
)

/*
 * Serializable body holding one device token, visible only inside this module.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
internal data class FcmUnsubscribeBody(
    val deviceToken: String,
)

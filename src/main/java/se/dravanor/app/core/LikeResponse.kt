/*
 * Serializable like result; a missing liked field decodes as false.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class LikeResponse(val liked: Boolean = false)

/*
 * Serializable pair of a notification type string and its enabled flag.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class NotificationPrefPatch(val type: String, val enabled: Boolean)

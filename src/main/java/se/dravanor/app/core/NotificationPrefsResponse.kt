/*
 * Serializable list of notification types; if the field is absent, it decodes as an empty list.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class NotificationPrefsResponse(
    val types: List<NotificationType> = emptyList(),
)

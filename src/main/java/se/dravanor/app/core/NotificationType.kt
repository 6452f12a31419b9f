/*
 * Serializable notification type; if absent, description and enabled fall back to their defaults,
 * so enabled decodes as true.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class NotificationType(
    val id: String,
    val title: String,
    val description: String = "",
    val enabled: Boolean = true,
)

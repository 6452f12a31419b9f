/*
 * Holds the radar items together with their lock state, and every field has a default value.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization treats defaulted properties as optional, so absent keys decode to an empty
 * list, false or null.
 */
@Serializable
data class TransferRadarResponse(
    val items: List<TransferRadarItem> = emptyList(),
    val unlocked: Boolean = false,
    val requiredPlan: String? = null,
    val tease: String? = null
)

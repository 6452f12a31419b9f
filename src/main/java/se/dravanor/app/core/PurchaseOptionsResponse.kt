/*
 * Serializable response pairing a platform and country with purchase options; every field defaults
 * when absent.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseOptionsResponse(
    val platform: String = "",
    val country: String = "",
    val options: List<PurchaseOption> = emptyList(),
)

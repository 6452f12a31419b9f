/*
 * Holds one transfer radar entry as plain values for kotlinx.serialization.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Only id must be present when decoding; any missing field takes its default.
 */
@Serializable
data class TransferRadarItem(
    val id: String,
    val slug: String? = null,
    val title: String = "",
    val sourceName: String? = null,
    val publishedAt: String? = null,
    val status: String? = null,
    val label: String? = null,
    val sourceCount: Int? = null,
)

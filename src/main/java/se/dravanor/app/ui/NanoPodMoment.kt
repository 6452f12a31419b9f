package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * Decoding fails without title; absent explanation or startMs decode as null.
 */
@Serializable
/** A single moment. [explanation] and [startMs] are optional. */
data class NanoPodMoment(
    val title: String,
    val explanation: String? = null,
    val startMs: Long? = null,
)

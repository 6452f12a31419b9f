package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * One cited evidence span attached to a NanoPod reply: [startMs] is where the cited span starts
 * and [excerpt] is its text.
 */
@Serializable
data class NanoPodEvidence(
    val startMs: Long,
    val excerpt: String,
)

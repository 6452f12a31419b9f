package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * One assistant reply from NanoPod: [content] is the answer text, [insufficientEvidence] marks a
 * reply without enough supporting evidence, and [evidence] holds the cited spans.
 */
@Serializable
data class NanoPodMessage(
    val content: String,
    val insufficientEvidence: Boolean = false,
    val evidence: List<NanoPodEvidence> = emptyList(),
)

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * One forum thread. Everything except `id` has a default, so payloads that
 * omit those fields still decode.
 */
@Serializable
data class DashThread(
    val id: String,
    val title: String = "",
    val replyCount: Int? = null,
    val createdAt: String? = null,
)

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** En rad i ligaledarlistan. */
@Serializable
data class LeaderRow(
    val playerId: Long,
    val fullname: String = "",
    val slug: String? = null,
    val image: String? = null,
    val position: String? = null,
    val goals: Int = 0,
    val assists: Int = 0,
    val appearances: Int = 0,
)

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** Team name + slug. */
@Serializable
data class H2HTeamRef(
    val name: String = "",
    val slug: String = "",
)

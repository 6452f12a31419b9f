package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** En valbar tabell i ligabytet. */
@Serializable
data class LeagueOption(
    val name: String,
    val param: String? = null,
    val hasData: Boolean = true,
)

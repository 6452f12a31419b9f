package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** One team's projection. */
@Serializable
data class ProjectionRow(
    val teamId: Long,
    val teamName: String = "",
    val logoUrl: String? = null,
    val points: Int = 0,
    val elo: Double = 0.0,
    val pChampion: Double = 0.0,
    val pTop3: Double = 0.0,
    val pRelegation: Double = 0.0,
    val pPlayoff: Double = 0.0,
)

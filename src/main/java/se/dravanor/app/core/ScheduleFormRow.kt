package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Per-team row of the team-schedule table: points, expected points,
 * luck and schedule strength.
 */
@Serializable
data class ScheduleFormRow(
    val teamId: Long,
    val teamName: String = "",
    val logoUrl: String? = null,
    val actualPoints: Int = 0,
    val xpts: Double = 0.0,
    val luck: Double = 0.0,
    val sos: Double = 0.0,
)

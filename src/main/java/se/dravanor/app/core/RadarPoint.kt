package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** One axis of a team radar: its label and the team's value on it (0–100). */
@Serializable
data class RadarPoint(
    val label: String = "",
    val value: Double = 0.0,
)

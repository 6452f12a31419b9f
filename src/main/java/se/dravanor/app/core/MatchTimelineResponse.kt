package se.dravanor.app.core

import kotlinx.serialization.Serializable

// Händelser + laguppställningar för en match.
@Serializable
data class MatchTimelineResponse(
    val fixtureId: Long = 0,
    val snapshotRevision: String = "",
    val events: List<MatchEvent> = emptyList(),
    val lineups: List<MatchLineupRow> = emptyList(),
)

/*
 * Serializable payload pairing team items with league options.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Missing lists decode as empty.
 */
@Serializable
data class TeamListResponse(
    val teams: List<TeamListItem> = emptyList(),
    val leagues: List<LeagueOption> = emptyList(),
)

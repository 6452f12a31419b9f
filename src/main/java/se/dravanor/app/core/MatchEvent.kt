/*
 * Holds one serializable match event, with defaults for every field but eventId, and derives
 * whether it still counts and which EventKind its free-text type names.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class MatchEvent(
    val eventId: Long,
    val fixtureId: Long = 0,
    val sequence: Int = 0,
    val minute: Int? = null,
    val extraMinute: Int? = null,
    val teamId: Long? = null,
    val playerId: Long? = null,
    val relatedPlayerId: Long? = null,
    val playerName: String? = null,
    val eventType: String = "",
    val result: String? = null,
    val revision: Int = 0,
    val rescinded: Boolean = false,
    val isCorrected: Boolean = false,
) {
    val isActive: Boolean get() = !rescinded && !isCorrected

    val kind: EventKind get() {
        val t = eventType.lowercase()
        // Branches are tried in order on the lowercased type, so "Own Goal" becomes OwnGoal before
        // the plain goal branch, and a "goal" type with result own_goal is OwnGoal too; only an
        // exact "penalty" counts as Goal.
        return when {
            "goal" in t && ("own" in t || result == "own_goal") -> EventKind.OwnGoal
            "goal" in t || (t == "penalty") -> EventKind.Goal
            "yellow" in t -> EventKind.YellowCard
            "red" in t   -> EventKind.RedCard
            "sub" in t   -> EventKind.Substitution
            else          -> EventKind.Other
        }
    }
}

package se.dravanor.app.core

/**
 * Decides which metrics should be shown in a player's profile.
 * Metrics that are missing or zero are hidden.
 */
object StatsGating {
    /**
     * Negative and NaN values also compare false here, so they stay hidden too.
     */
    fun shouldShow(value: Double?): Boolean = value != null && value > 0.0
}

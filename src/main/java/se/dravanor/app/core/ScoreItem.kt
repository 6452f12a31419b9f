/*
 * Models one serializable match entry and derives its live, finished or upcoming state and its
 * display strings from the status code, start time and scores.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class ScoreItem(
    val id: Long,
    val startingAt: String = "",
    val status: String = "NS",
    val minute: Int? = null,
    val home: TeamRef,
    val away: TeamRef,
    val scoreHome: Int? = null,
    val scoreAway: Int? = null,
) {
    val isLive: Boolean get() = status == "LIVE"
    val isFinished: Boolean get() = status == "FT"
    /**
     * Any status other than "LIVE" or "FT", including the default "NS" or an unrecognised code,
     * counts as upcoming.
     */
    val isUpcoming: Boolean get() = !isLive && !isFinished

    val formattedTime: String get() = Time.format(startingAt, "HH:mm", "–")
    val formattedDate: String get() = Time.format(startingAt, "d MMM", "–")

    val scoreDisplay: String
        get() = when {
            isLive || isFinished -> {
                // A live or finished match still shows a bare dash unless both scores are present,
                // e.g. scoreHome 2 with scoreAway null gives "–".
                if (scoreHome != null && scoreAway != null) "$scoreHome – $scoreAway" else "–"
            }
            else -> formattedTime
        }
}

/*
 * Serializable podcast episode record that derives a display duration and the teams that give it
 * context.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PodcastEpisode(
    val id: String,
    val title: String,
    val showName: String = "",
    val publishedAt: String? = null,
    val durationSeconds: Int? = null,
    val mentionedTeams: List<String> = emptyList(),
    val discussedTeams: List<String> = emptyList(),
    val listenUrl: String? = null,
    val applePodcastUrl: String? = null,
) {
    val durationLabel: String?
        get() {
            val duration = durationSeconds ?: return null
            // Missing, zero or negative durations yield no label.
            if (duration <= 0) return null
            val minutes = duration / 60
            // Seconds are zero-padded, so 125 becomes 2:05.
            val seconds = "%02d".format(duration % 60)
            return "$minutes:$seconds"
        }

    /**
     * Discussed teams take precedence, and mentioned teams are used only when none were discussed.
     */
    val contextTeams: List<String>
        get() = discussedTeams.ifEmpty { mentionedTeams }
}

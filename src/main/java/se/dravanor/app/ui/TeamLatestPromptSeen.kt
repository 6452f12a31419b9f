/*
 * Captures a key and a team-name state so that a no-argument callback can call seen with both when
 * invoked.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.MutableState

/// Bound reference to TeamLatestPrompt's local `seen` function.
private class TeamLatestPromptSeen(
    private val key: String,
    private val teamName: MutableState<String>,
    private val seen: (String, MutableState<String>) -> Unit,
) : () -> Unit {
    override fun invoke() {
        seen(key, teamName)
    }
}

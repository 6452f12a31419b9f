package se.dravanor.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import se.dravanor.app.core.Prefs

/// User override for the appearance. The default, `system`, follows the OS.
object Appearance {
    private const val KEY = "nano.appearance"
    /**
     * Read once, when the object initializes. Falls back to "system" when nothing is stored.
     */
    private val _mode = mutableStateOf(Prefs.string(KEY) ?: "system")
    val mode: String by _mode

    /**
     * Any string is accepted, then both observed and persisted.
     */
    fun set(value: String) {
        _mode.value = value
        Prefs.set(KEY, value)
    }
}

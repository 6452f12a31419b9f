/*
 * Holds the selected sport as Compose state, restoring it from Prefs on first use and saving each
 * new selection.
 */
package se.dravanor.app.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object SportStore {
    private const val KEY = "nano.selectedSport"
    var current by mutableStateOf<Sport?>(null)
        private set

    init {
        current = Sport.fromKey(Prefs.string(KEY))?.takeIf { it.isAvailable }
    }

    /**
     * Falls back to Football when nothing valid was stored.
     */
    val active: Sport get() = current ?: Sport.Football

    fun select(sport: Sport) {
        if (!sport.isAvailable || sport == current) return
        Prefs.set(KEY, sport.key)
        current = sport
    }
}

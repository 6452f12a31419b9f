package se.dravanor.app.ui

import kotlinx.coroutines.flow.MutableSharedFlow
import se.dravanor.app.core.Destination

/**
 * In-process bus for "re-select the active top-level tab" events, so a screen can reset itself
 * when its tab is selected again.
 */
object TabEvents {
    /**
     * There is no replay, so a late collector misses earlier reselects. The one-slot buffer lets
     * tryEmit succeed while collectors are busy.
     */
    val reselect = MutableSharedFlow<Destination>(extraBufferCapacity = 1)
}

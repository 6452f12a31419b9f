/*
 * Sets the launched flag to true after a 600 ms delay.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun nanoRootDelayedLaunch(launched: MutableState<Boolean>) {
    delay(600)
    launched.value = true
}

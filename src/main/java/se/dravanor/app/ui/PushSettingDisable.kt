/*
 * Turns off push notifications, holding busy true until Push.disable returns.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.MutableState
import se.dravanor.app.core.Push

internal suspend fun disablePush(busy: MutableState<Boolean>) {
    busy.value = true
    Push.disable()
    busy.value = false
}

/*
 * Keeps refreshing true while Auth syncs the account, then sets it back to false.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.MutableState
import se.dravanor.app.core.Auth

internal suspend fun refreshProfile(refreshing: MutableState<Boolean>) {
    refreshing.value = true
    Auth.sync()
    refreshing.value = false
}

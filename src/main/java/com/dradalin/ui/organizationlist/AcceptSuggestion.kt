/*
 * Accepts an organization suggestion through the API, then on the main thread replaces the
 * suggestion with the same id by the returned copy and clears pendingActionId. A failure instead
 * stores the error message. No count or id set changes here.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.accept
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrganizationAccountListViewModel.acceptSuggestionAndUpdateState(
    suggestion: OrganizationSuggestion
) {
  when (val result = suggestion.accept()) {
    is ClerkResult.Success -> {
      withContext(Dispatchers.Main) {
        // State is re-read after the switch to Main so that updates made during accept() survive;
        // if no suggestion matches the id, the list stays as it was.
        val latestState = mutableState.value
        val updatedSuggestions =
            latestState.suggestions.map {
              if (it.id == suggestion.id) {
                result.value
              } else {
                it
              }
            }
        mutableState.value =
            latestState.copy(
                suggestions = updatedSuggestions,
                pendingActionId = null,
            )
      }
    }
    is ClerkResult.Failure -> {
      withContext(Dispatchers.Main) {
        mutableState.value =
            mutableState.value.copy(error = result.errorMessage, pendingActionId = null)
      }
    }
  }
}

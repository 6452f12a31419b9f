/*
 * Folds a fetched page of organization suggestions into the view model's state. Success grows the
 * list and refreshes its total, failure stores an error message, and both clear the load-more flag
 * so another page can be requested.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.ClerkPaginatedResponse
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.organizations.OrganizationSuggestion
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The request is made by the caller, so this function only updates state.
 */
internal suspend fun OrganizationAccountListViewModel.applyMoreSuggestionsResult(
    result: ClerkResult<ClerkPaginatedResponse<OrganizationSuggestion>, ClerkErrorResponse>,
) {
    if (result is ClerkResult.Success) {
        // State is written on the main dispatcher, where the list is appended and suggestionsTotalCount
        // becomes the server total.
        withContext(Dispatchers.Main) {
            mutableState.value = mutableState.value.copy(
                suggestions = mutableState.value.suggestions + result.value.data,
                suggestionsTotalCount = result.value.totalCount,
                isLoadingMoreSuggestions = false,
            )
        }
    }
    if (result is ClerkResult.Failure) {
        withContext(Dispatchers.Main) {
            // On failure, the suggestions already shown and their total are left unchanged.
            mutableState.value = mutableState.value.copy(isLoadingMoreSuggestions = false, error = result.getErrorMessage())
        }
    }
}

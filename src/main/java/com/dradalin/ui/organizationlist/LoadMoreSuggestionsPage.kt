/*
 * Requests further organization suggestions with pageSize and SUGGESTION_STATUSES, positioned by
 * the count already held in current. On the main dispatcher it hands the page to
 * applyLoadedSuggestions or the failure to showSuggestionsError.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationSuggestions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the next page of organization suggestions after the ones already shown. */
internal suspend fun OrganizationAccountListViewModel.loadMoreSuggestionsPage(
    user: User,
    current: OrganizationAccountListState,
) {
    // Example: with pageSize 10 and 20 suggestions already held, the request asks for 10 more
    // after those 20.
    when (
        val result =
            user.getOrganizationSuggestions(
                pageSize,
                current.suggestions.size,
                OrganizationAccountListViewModel.SUGGESTION_STATUSES,
            )
    ) {
        is ClerkResult.Success ->
            withContext(Dispatchers.Main) {
                // Inside withContext, this is the CoroutineScope, so the view model is named
                // explicitly.
                applyLoadedSuggestions(this@loadMoreSuggestionsPage, result.value)
            }
        is ClerkResult.Failure ->
            withContext(Dispatchers.Main) { showSuggestionsError(this@loadMoreSuggestionsPage, result) }
    }
}

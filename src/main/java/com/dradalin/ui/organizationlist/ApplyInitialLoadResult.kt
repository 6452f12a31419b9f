package com.dradalin.ui.organizationlist

import com.dradalin.ui.organizationlist.OrganizationAccountListViewModel.InitialLoadResult

/**
 * Applies the result of the initial load to the view state.
 *
 * On success the memberships, invitations, suggestions and creation defaults are committed together
 * and the error is cleared; on failure only the loading flag is cleared and the error message is shown.
 */
internal suspend fun OrganizationAccountListViewModel.applyInitialLoadResult(loadResult: InitialLoadResult) {
  // A failure leaves the lists, counts and isInitialLoadComplete as they were, so earlier content
  // stays visible beneath the error.
  when (loadResult) {
    is InitialLoadResult.Success -> {
      // Lists and totals are replaced, not appended, so each total always matches the page just
      // loaded.
      mutableState.value =
        mutableState.value.copy(
          isLoading = false,
          isInitialLoadComplete = true,
          memberships = loadResult.memberships.data,
          membershipTotalCount = loadResult.memberships.totalCount,
          invitations = loadResult.invitations.data,
          invitationsTotalCount = loadResult.invitations.totalCount,
          suggestions = loadResult.suggestions.data,
          suggestionsTotalCount = loadResult.suggestions.totalCount,
          creationDefaults = loadResult.creationDefaults,
          error = null,
        )
    }
    is InitialLoadResult.Failure ->
      mutableState.value =
        mutableState.value.copy(
          isLoading = false,
          error = loadResult.message,
        )
  }
}

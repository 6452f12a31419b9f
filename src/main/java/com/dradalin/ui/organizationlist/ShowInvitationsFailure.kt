/*
 * Records a failed invitations fetch in the view state.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage

internal fun OrganizationAccountListViewModel.showInvitationsFailure(
  result: ClerkResult.Failure<ClerkErrorResponse>
) {
  // Clears only the invitations loading flag and sets the error message, so already loaded
  // invitations stay as they were.
  mutableState.value =
    mutableState.value.copy(
      isInvitationsLoading = false,
      error = result.getErrorMessage(),
    )
}

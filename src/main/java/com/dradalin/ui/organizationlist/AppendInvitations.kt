/*
 * Appends a fetched invitations page to the view state and clears the invitations loading flag.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.ClerkPaginatedResponse
import com.dradalin.api.organizations.UserOrganizationInvitation

internal fun OrganizationAccountListViewModel.appendInvitations(
  response: ClerkPaginatedResponse<UserOrganizationInvitation>
) {
  // New items follow existing ones, and duplicates are not removed.
  val curr = mutableState.value
  mutableState.value =
    curr.copy(
      isInvitationsLoading = false,
      invitations = curr.invitations + response.data,
      invitationsTotalCount = response.totalCount,
    )
}

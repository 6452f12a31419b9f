/*
 * Accepts an invitation through the API, then on the main thread folds the result into the view
 * model's state. On success, the matching invitation is swapped for the returned one, the accepted
 * organization's id is recorded and pendingActionId is cleared. On failure, the error message is
 * stored and pendingActionId is cleared.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.organizations.accept
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrganizationAccountListViewModel.acceptInvitationAndUpdateState(
    invitation: UserOrganizationInvitation
) {
  when (val result = invitation.accept()) {
    is ClerkResult.Success -> {
      val acceptedInvitation = result.value
      withContext(Dispatchers.Main) {
        // State is read after switching to Main, not before the network call, so changes made
        // while accept() was running are not overwritten.
        val latestState = mutableState.value
        val invitationWasPresent = latestState.invitations.any { it.id == invitation.id }
        val updatedInvitations =
            latestState.invitations.map {
              if (it.id == invitation.id) {
                acceptedInvitation
              } else {
                it
              }
            }
        mutableState.value =
            latestState.copy(
                invitations = updatedInvitations,
                invitationsTotalCount =
                    if (invitationWasPresent) {
                      // The count goes down only when the id was in the list, and max keeps a
                      // count of 0 from becoming -1.
                      max(0, latestState.invitationsTotalCount - 1)
                    } else {
                      latestState.invitationsTotalCount
                    },
                acceptedInvitationOrganizationIds =
                    latestState.acceptedInvitationOrganizationIds +
                        acceptedInvitation.publicOrganizationData.id,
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

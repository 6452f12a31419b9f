/*
 * Fetches the next page of a user's pending organization invitations and merges it into the view
 * model's state on the main dispatcher. Success appends the page and failure records an error;
 * either way the load-more flag is cleared.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationInvitations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrganizationAccountListViewModel.loadMoreInvitations(user: User, current: OrganizationAccountListState) {
    // The offset is the number of invitations already held, so with 20 loaded and a pageSize of 10
    // this requests items 20 through 29.
    val result = user.getOrganizationInvitations(limit = pageSize, offset = current.invitations.size, status = "pending")
    if (result is ClerkResult.Success) {
        withContext(Dispatchers.Main) {
            mutableState.value = mutableState.value.copy(
                invitations = mutableState.value.invitations + result.value.data,
                invitationsTotalCount = result.value.totalCount,
                isLoadingMoreInvitations = false,
            )
        }
    }
    if (result is ClerkResult.Failure) {
        withContext(Dispatchers.Main) {
            mutableState.value = mutableState.value.copy(isLoadingMoreInvitations = false, error = result.getErrorMessage())
        }
    }
}

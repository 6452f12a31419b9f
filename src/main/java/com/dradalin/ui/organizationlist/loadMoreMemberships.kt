/*
 * Loads the next page of a user's organization memberships and merges it into the view model's
 * state on the main dispatcher, like the invitations loader but with no status filter.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationMemberships
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun OrganizationAccountListViewModel.loadMoreMemberships(user: User, current: OrganizationAccountListState) {
    // The offset comes from the snapshot passed in, but the append below reads the live state, so
    // the new page joins whatever list is current when the request returns.
    val result = user.getOrganizationMemberships(limit = pageSize, offset = current.memberships.size)
    if (result is ClerkResult.Success) {
        withContext(Dispatchers.Main) {
            mutableState.value = mutableState.value.copy(
                memberships = mutableState.value.memberships + result.value.data,
                membershipTotalCount = result.value.totalCount,
                isLoadingMoreMemberships = false,
            )
        }
    }
    if (result is ClerkResult.Failure) {
        withContext(Dispatchers.Main) {
            mutableState.value = mutableState.value.copy(isLoadingMoreMemberships = false, error = result.getErrorMessage())
        }
    }
}

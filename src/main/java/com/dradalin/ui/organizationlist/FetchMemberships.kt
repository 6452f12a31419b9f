/*
 * Requests the first page of the user's organization memberships, sized by pageSize, and returns
 * success or failure to the caller unchanged.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.ClerkPaginatedResponse
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationMemberships

/**
 * Unlike invitations and suggestions, no status filter is passed.
 */
internal suspend fun OrganizationAccountListViewModel.fetchMemberships(
  user: User
): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, ClerkErrorResponse> =
  user.getOrganizationMemberships(pageSize = pageSize, offset = 0)

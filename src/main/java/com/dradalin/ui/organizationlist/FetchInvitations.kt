/*
 * Requests the first page of the user's pending organization invitations, sized by the view
 * model's pageSize, and returns the result without touching view state.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.ClerkPaginatedResponse
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationInvitations

/**
 * Offset 0 restarts from the first page.
 */
internal suspend fun OrganizationAccountListViewModel.fetchInvitations(
  user: User
): ClerkResult<ClerkPaginatedResponse<UserOrganizationInvitation>, ClerkErrorResponse> =
  user.getOrganizationInvitations(
    pageSize = pageSize,
    offset = 0,
    status = "pending",
  )

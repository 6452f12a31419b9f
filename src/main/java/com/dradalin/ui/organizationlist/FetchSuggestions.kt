/*
 * Requests the first page of the user's organization suggestions, filtered to the statuses in
 * SUGGESTION_STATUSES and sized by pageSize.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.ClerkPaginatedResponse
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationSuggestions

/**
 * Returns the result as-is, so callers handle failures.
 */
internal suspend fun OrganizationAccountListViewModel.fetchSuggestions(
  user: User
): ClerkResult<ClerkPaginatedResponse<OrganizationSuggestion>, ClerkErrorResponse> =
  user.getOrganizationSuggestions(
    pageSize = pageSize,
    offset = 0,
    status = OrganizationAccountListViewModel.SUGGESTION_STATUSES,
  )

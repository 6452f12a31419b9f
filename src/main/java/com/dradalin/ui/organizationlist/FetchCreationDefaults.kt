package com.dradalin.ui.organizationlist

import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.OrganizationCreationDefaults
import com.dradalin.api.user.User
import com.dradalin.api.user.getOrganizationCreationDefaults

/**
 * Fetches the creation-defaults response, or `null` when
 * [OrganizationAccountListViewModel.shouldFetchCreationDefaults] says it is not needed.
 */
internal suspend fun OrganizationAccountListViewModel.fetchCreationDefaults(
  user: User
): ClerkResult<OrganizationCreationDefaults, ClerkErrorResponse>? =
  if (shouldFetchCreationDefaults(user)) user.getOrganizationCreationDefaults() else null

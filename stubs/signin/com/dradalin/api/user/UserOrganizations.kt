// Stand-in for the sign-in SDK's organization lists of a user.
// Memberships are the organizations the user joined on this device; the stand-in issues no invitations
// or suggestions, so those lists are empty.
package com.dradalin.api.user

import com.dradalin.api.Clerk
import com.dradalin.api.network.ClerkPaginatedResponse
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.pageOf
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.organizations.OrganizationCreationDefaults
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.UserOrganizationInvitation

/**
 * The default name is built on the device from the first name: first name "Ana" gives "Ana's
 * organization", and no first name gives a null name. The SDK fetches these defaults from its
 * server.
 */
suspend fun User.getOrganizationCreationDefaults(): ClerkResult<OrganizationCreationDefaults, ClerkErrorResponse> =
    ClerkResult.Success(OrganizationCreationDefaults(name = firstName?.let { "$it's organization" }))

suspend fun User.getOrganizationInvitations(
    pageSize: Int = 10,
    limit: Int = pageSize,
    offset: Int = 0,
    status: String? = null,
): ClerkResult<ClerkPaginatedResponse<UserOrganizationInvitation>, ClerkErrorResponse> =
    ClerkResult.Success(ClerkPaginatedResponse(emptyList(), 0))

suspend fun User.getOrganizationMemberships(
    pageSize: Int = 10,
    limit: Int = pageSize,
    offset: Int = 0,
): ClerkResult<ClerkPaginatedResponse<OrganizationMembership>, ClerkErrorResponse> =
    ClerkResult.Success(pageOf(Clerk.organizations.memberships(id), limit, offset))

suspend fun User.getOrganizationSuggestions(
    pageSize: Int = 10,
    offset: Int = 0,
    status: List<String> = emptyList(),
): ClerkResult<ClerkPaginatedResponse<OrganizationSuggestion>, ClerkErrorResponse> =
    ClerkResult.Success(ClerkPaginatedResponse(emptyList(), 0))

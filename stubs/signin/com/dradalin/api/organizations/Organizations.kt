// Stand-in for the sign-in SDK's organizations, invitations and suggestions.
// Accepting marks the item accepted and, for an invitation, makes the user a member.
package com.dradalin.api.organizations

import com.dradalin.api.Clerk
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult

data class PublicOrganizationData(val id: String, val name: String)

data class UserOrganizationInvitation(
    val id: String,
    val publicOrganizationData: PublicOrganizationData,
    val status: String = "pending",
)

data class OrganizationSuggestion(
    val id: String,
    val publicOrganizationData: PublicOrganizationData,
    val status: String = "pending",
)

data class OrganizationMembership(val id: String, val organization: PublicOrganizationData)

data class OrganizationCreationDefaults(val name: String?)

suspend fun UserOrganizationInvitation.accept(): ClerkResult<UserOrganizationInvitation, ClerkErrorResponse> {
    val user = Clerk.user ?: return ClerkResult.Failure(ClerkErrorResponse("Not signed in"))
    if (status != "pending") return ClerkResult.Failure(ClerkErrorResponse("The invitation is $status"))
    Clerk.organizations.join(user.id, publicOrganizationData)
    return ClerkResult.Success(copy(status = "accepted"))
}

suspend fun OrganizationSuggestion.accept(): ClerkResult<OrganizationSuggestion, ClerkErrorResponse> {
    if (Clerk.user == null) return ClerkResult.Failure(ClerkErrorResponse("Not signed in"))
    if (status != "pending") return ClerkResult.Failure(ClerkErrorResponse("The suggestion is $status"))
    return ClerkResult.Success(copy(status = "accepted"))
}

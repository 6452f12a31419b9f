// Stand-in for the sign-in SDK's organization switcher state (the SDK itself can't be had here).
package com.dradalin.ui.organizationlist

import androidx.lifecycle.ViewModel
import com.dradalin.api.network.ClerkPaginatedResponse
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.errorMessage
import com.dradalin.api.organizations.OrganizationCreationDefaults
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.OrganizationSuggestion
import com.dradalin.api.organizations.UserOrganizationInvitation
import com.dradalin.api.session.Session
import com.dradalin.api.user.User
import kotlinx.coroutines.flow.MutableStateFlow

internal data class OrganizationAccountListState(
    val isLoading: Boolean = true,
    val isInitialLoadComplete: Boolean = false,
    val membershipTotalCount: Int = 0,
    val memberships: List<OrganizationMembership> = emptyList(),
    val isLoadingMoreMemberships: Boolean = false,
    val invitations: List<UserOrganizationInvitation> = emptyList(),
    val invitationsTotalCount: Int = 0,
    val isInvitationsLoading: Boolean = false,
    val isLoadingMoreInvitations: Boolean = false,
    val suggestions: List<OrganizationSuggestion> = emptyList(),
    val suggestionsTotalCount: Int = 0,
    val isLoadingMoreSuggestions: Boolean = false,
    val creationDefaults: OrganizationCreationDefaults? = null,
    val acceptedInvitationOrganizationIds: Set<String> = emptySet(),
    val pendingActionId: String? = null,
    val selectedSession: Session? = null,
    val isSelectingOrganizationId: String? = null,
    val error: String? = null,
)

internal class OrganizationAccountListViewModel(val pageSize: Int = 10) : ViewModel() {
    val mutableState = MutableStateFlow(OrganizationAccountListState())

    /** Creation defaults are fetched once, for a signed-in user. */
    fun shouldFetchCreationDefaults(user: User): Boolean = user.id.isNotEmpty() && mutableState.value.creationDefaults == null

    sealed interface InitialLoadResult {
        data class Success(
            val memberships: ClerkPaginatedResponse<OrganizationMembership>,
            val invitations: ClerkPaginatedResponse<UserOrganizationInvitation>,
            val suggestions: ClerkPaginatedResponse<OrganizationSuggestion>,
            val creationDefaults: OrganizationCreationDefaults?,
        ) : InitialLoadResult

        data class Failure(val message: String?) : InitialLoadResult
    }

    companion object {
        val SUGGESTION_STATUSES = listOf("pending", "accepted")
    }
}

internal fun organizationSelectionErrorMessage(failure: ClerkResult.Failure<ClerkErrorResponse>): String? = failure.errorMessage

/** Merges a loaded page of suggestions, as applyMoreSuggestionsResult does with a successful result. */
internal suspend fun applyLoadedSuggestions(
    viewModel: OrganizationAccountListViewModel,
    page: ClerkPaginatedResponse<OrganizationSuggestion>,
) = viewModel.applyMoreSuggestionsResult(ClerkResult.Success(page))

internal suspend fun showSuggestionsError(
    viewModel: OrganizationAccountListViewModel,
    failure: ClerkResult.Failure<ClerkErrorResponse>,
) = viewModel.applyMoreSuggestionsResult(failure)

/*
 * Asks Clerk.auth.setActive to make the chosen organization active for the session, then switches
 * to the main dispatcher to write the outcome into mutableState. Both branches clear
 * isSelectingOrganizationId. Success also stores the returned session and calls onSelected, while
 * failure stores the message built by organizationSelectionErrorMessage.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Activates the selected organization and publishes the resulting session to the UI. */
internal suspend fun OrganizationAccountListViewModel.applyOrganizationSelection(
    session: Session,
    organizationId: String,
    onSelected: (Session) -> Unit,
) {
    when (val result = Clerk.auth.setActive(session.id, organizationId)) {
        is ClerkResult.Success -> {
            val selectedSession = result.value
            withContext(Dispatchers.Main) {
                mutableState.value =
                    mutableState.value.copy(
                        selectedSession = selectedSession,
                        isSelectingOrganizationId = null,
                    )
                // onSelected runs on Main after the state write, so callers already see the new
                // selectedSession published.
                onSelected(selectedSession)
            }
        }
        is ClerkResult.Failure ->
            withContext(Dispatchers.Main) {
                mutableState.value =
                    mutableState.value.copy(
                        isSelectingOrganizationId = null,
                        error = organizationSelectionErrorMessage(result),
                    )
            }
    }
}

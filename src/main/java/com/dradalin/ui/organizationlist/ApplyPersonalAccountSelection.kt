package com.dradalin.ui.organizationlist

import com.dradalin.api.session.Session

/** Publishes the session for the personal account context and notifies the caller. */
internal fun OrganizationAccountListViewModel.applyPersonalAccountSelection(
    selectedSession: Session,
    onSelected: (Session) -> Unit,
) {
    mutableState.value =
        mutableState.value.copy(
            selectedSession = selectedSession,
            isSelectingOrganizationId = null,
        )
    // Called after the state update, so observers already see the new session with nothing
    // pending.
    onSelected(selectedSession)
}

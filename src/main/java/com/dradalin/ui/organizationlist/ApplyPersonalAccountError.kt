/*
 * Writes mutableState directly on the calling thread, without switching dispatcher. It clears the
 * pending organization id and sets error from getErrorMessage, and copy keeps every other field.
 */
package com.dradalin.ui.organizationlist

import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage

/** Clears the pending selection and surfaces the Clerk error message. */
internal fun OrganizationAccountListViewModel.applyPersonalAccountError(
    failure: ClerkResult.Failure<ClerkErrorResponse>
) {
    mutableState.value =
        mutableState.value.copy(
            isSelectingOrganizationId = null,
            error = failure.getErrorMessage(),
        )
}

// Stand-in for the sign-in SDK's e-mail address actions.
// The stand-in's users have exactly one address, their primary one.
package com.dradalin.ui.userprofile.email

import androidx.lifecycle.ViewModel
import com.dradalin.api.Clerk
import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.api.emailaddress.isPrimary
import com.dradalin.api.network.model.verification.Verification
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

enum class EmailAction { SetAsPrimary, Verify, Remove }

class EmailViewModel : ViewModel() {
    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state

    fun setAsPrimary(emailAddress: EmailAddress) {
        _state.value = if (emailAddress.isPrimary()) State.Success else State.Failure("${emailAddress.emailAddress} is not an address of this account")
    }

    /**
     * Every call ends in Failure and no address is removed, whereas the SDK's view model removes
     * the chosen address from the account.
     */
    fun remove(emailAddress: EmailAddress) {
        _state.value = State.Failure(
            if (emailAddress.isPrimary()) "The primary address can't be removed" else "${emailAddress.emailAddress} is not an address of this account",
        )
    }

    sealed interface State {
        data object Idle : State

        data object Success : State

        data class Failure(val message: String?) : State
    }
}

internal object FakeEmailAddress {
    fun make(verification: Verification? = Verification(Verification.Status.VERIFIED)) =
        EmailAddress(id = "idn_preview", emailAddress = Clerk.user?.emailAddress ?: "user@example.com", verification = verification)
}

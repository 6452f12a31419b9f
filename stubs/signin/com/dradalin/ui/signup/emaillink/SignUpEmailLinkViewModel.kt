// Stand-in for the sign-in SDK's e-mail link sign-up logic.
// The stand-in sends no e-mail, so a link only arrives through Clerk.auth.emailLink/handle; coming
// back to the screen with a session finishes the flow.
package com.dradalin.ui.signup.emaillink

import androidx.lifecycle.ViewModel
import com.dradalin.api.Clerk
import com.dradalin.ui.auth.AuthenticationViewState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class SignUpEmailLinkViewModel : ViewModel() {
    private val _state = MutableStateFlow<AuthenticationViewState>(AuthenticationViewState.Idle)
    val state: StateFlow<AuthenticationViewState> = _state

    fun sendLink() {
        _state.value = AuthenticationViewState.Error("This sign-in service sends no e-mail; sign up with a password")
    }

    fun resendEmailLink() = sendLink()

    /** A link opened while the app was away signs the user in; the flow is then done. */
    fun onHostResumed() {
        Clerk.session?.let { _state.value = AuthenticationViewState.Success.SessionTaskComplete(it) }
    }

    fun resetState() {
        _state.value = AuthenticationViewState.Idle
    }
}

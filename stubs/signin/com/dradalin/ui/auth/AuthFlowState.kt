// Stand-in for the sign-in SDK's sign-in flow navigation and view states (the SDK itself can't be had here).
package com.dradalin.ui.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signup.SignUp
import com.dradalin.ui.core.composition.LocalAuthState
import kotlinx.coroutines.flow.MutableStateFlow

/** The steps of the sign-in flow shown above its start screen, newest last. */
class AuthState(val authStartIdentifierLocked: Boolean = false) {
    val backStack = mutableStateListOf<String>()

    fun clearBackStack() = backStack.clear()

    fun navigateBack() {
        backStack.removeLastOrNull()
    }

    /** Goes back to the start screen to change the identifier. */
    fun navigateToAuthStartForIdentifierEdit() = clearBackStack()

    /** Finishes a complete sign-in, else shows the step its status asks for. */
    fun setToStepForStatus(signIn: SignIn, onCompleteRoute: () -> Unit) = stepFor(signIn.status, "sign_in", onCompleteRoute)

    fun setToStepForStatus(signUp: SignUp, onCompleteRoute: () -> Unit) = stepFor(signUp.status, "sign_up", onCompleteRoute)

    private fun stepFor(status: String, flow: String, onCompleteRoute: () -> Unit) {
        if (status == "complete") {
            clearBackStack()
            onCompleteRoute()
        } else {
            backStack.add("$flow/$status")
        }
    }
}

/** Progress of a sign-in or sign-up screen. */
sealed interface AuthenticationViewState {
    data object Idle : AuthenticationViewState

    data object Loading : AuthenticationViewState

    data object NotStarted : AuthenticationViewState

    data class Error(val message: String?) : AuthenticationViewState

    sealed interface Success : AuthenticationViewState {
        data class SignIn(val signIn: com.dradalin.api.signin.SignIn) : Success

        data class SignUp(val signUp: com.dradalin.api.signup.SignUp) : Success

        data class SessionTaskComplete(val session: Session?) : Success
    }
}

/** With a session the flow is done; without one it goes back to its start. */
fun handleSessionTaskCompletion(authState: AuthState, session: Session?, onAuthComplete: () -> Unit) {
    authState.clearBackStack()
    if (session != null) onAuthComplete()
}

@Composable
internal fun PreviewAuthStateProvider(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalAuthState provides AuthState(), content = content)
}

/** State of the sign-in start screen. */
internal class AuthStartViewModel : ViewModel() {
    internal val _state = MutableStateFlow<AuthState>(AuthState.Idle)

    sealed interface AuthState {
        data object Idle : AuthState

        data class Error(val message: String?) : AuthState

        sealed interface Success : AuthState {
            data class SignInSuccess(val signIn: SignIn) : Success

            data class SignUpSuccess(val signUp: SignUp) : Success
        }
    }
}

internal fun ClerkResult.Failure<ClerkErrorResponse>.isBiometricCredentialCancellation(): Boolean =
    error?.code == "biometric_credential_cancelled"

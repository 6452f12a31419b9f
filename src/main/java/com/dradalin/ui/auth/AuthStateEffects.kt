package com.dradalin.ui.auth

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import com.dradalin.ui.R
import kotlinx.coroutines.launch

/**
 * Handles side effects that should occur when authentication state changes.
 *
 * This composable responds to [AuthenticationViewState] changes by showing error messages via
 * snackbar, handling authentication errors by resetting the state, clearing the back stack when
 * authentication has not started and processing successful authentication, including session task
 * completion.
 *
 * @param authState The current authentication state that determines which step to display
 *   (sign-in, sign-up, verification, etc.)
 * @param state The current view state that indicates loading, success, or error conditions
 * @param snackbarHostState The host for displaying error messages to the user
 * @param onAuthComplete Callback invoked when authentication is successfully completed
 * @param onReset Callback invoked after an error or success state has been handled
 */
@Composable
fun AuthStateEffects(
    authState: AuthState,
    state: AuthenticationViewState,
    snackbarHostState: SnackbarHostState,
    onAuthComplete: () -> Unit,
    onReset: () -> Unit = {},
) {
    val defaultErrorMessage = stringResource(R.string.something_went_wrong_please_try_again)
    // stringResource is composable, so the fallback text is resolved here rather than inside the
    // effect.
    val scope = rememberCoroutineScope()

    // Handle state effects with composable actions
    LaunchedEffect(state, defaultErrorMessage) {
        when (state) {
            is AuthenticationViewState.Error -> {
                // A null message falls back to the localized default.
                val message = state.message ?: defaultErrorMessage
                // showSnackbar suspends until the snackbar is dismissed; launching it in the
                // remembered scope lets onReset run at once and keeps the message showing even if
                // a key change cancels this effect.
                scope.launch { snackbarHostState.showSnackbar(message) }
                onReset()
            }

            // No onReset here, unlike the error and success branches; this state is left as it is.
            AuthenticationViewState.NotStarted -> {
                // Reset navigation stack to return back to entry point.
                authState.clearBackStack()
            }

            is AuthenticationViewState.Success.SignIn -> {
                authState.setToStepForStatus(state.signIn, onCompleteRoute = onAuthComplete)
                onReset()
            }

            is AuthenticationViewState.Success.SignUp -> {
                authState.setToStepForStatus(state.signUp, onCompleteRoute = onAuthComplete)
                onReset()
            }
            is AuthenticationViewState.Success.SessionTaskComplete -> {
                // Runs before onReset, so the session is handled while this state is still
                // current.
                handleSessionTaskCompletion(
                    authState = authState,
                    session = state.session,
                    onAuthComplete = onAuthComplete,
                )
                onReset()
            }

            else -> {
                // Other states need no handling here
            }
        }
    }
}

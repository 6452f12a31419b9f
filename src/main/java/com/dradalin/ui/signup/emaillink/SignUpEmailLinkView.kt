/*
 * Shows the sign-up step that asks the user to check their email for a link. The public entry
 * applies an optional theme override and hands off to an implementation driven by
 * `SignUpEmailLinkViewModel`. On first composition the implementation asks the view model to send
 * the link, and it notifies the view model on every host resume. It passes the view model's state
 * to `AuthStateEffects`, which receives the snackbar host, the completion callback and the view
 * model's reset. A scaffold shows the address, a button to open an email app, and actions to
 * resend the link or go back.
 */
package com.dradalin.ui.signup.emaillink

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.Clerk
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.R
import com.dradalin.ui.auth.AuthStateEffects
import com.dradalin.ui.auth.PreviewAuthStateProvider
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.button.standard.ClerkButtonConfiguration
import com.dradalin.ui.core.button.standard.ClerkButtonDefaults
import com.dradalin.ui.core.button.standard.ClerkTextButton
import com.dradalin.ui.core.composition.LocalAuthState
import com.dradalin.ui.core.dimens.dp8
import com.dradalin.ui.core.scaffold.ClerkThemedAuthScaffold
import com.dradalin.ui.core.spacers.Spacers
import com.dradalin.ui.theme.ClerkThemeOverrideProvider
import com.dradalin.ui.util.EmailAppLauncher
import kotlinx.coroutines.launch

/**
 * Composable for the sign up with email link start view.
 *
 * This View:
 * - Attempts to send the email link on composition.
 * - Observes host resume events.
 * - Provides a button to open the user's email app.
 * - Provides a button to resend the link.
 *
 * @param emailAddress The email address the link was sent to.
 * @param modifier Modifier for styling.
 * @param clerkTheme Optional theme override.
 * @param onAuthComplete Callback when authentication is successfully completed.
 */
@Composable
internal fun SignUpEmailLinkView(
    emailAddress: String,
    modifier: Modifier = Modifier,
    clerkTheme: ClerkTheme? = null,
    onAuthComplete: () -> Unit,
) {
    ClerkThemeOverrideProvider(clerkTheme) {
        // The view model is not passed here, so the implementation's default `viewModel()` obtains
        // it from the nearest ViewModelStoreOwner.
        SignUpEmailLinkViewImpl(emailAddress, modifier, onAuthComplete = onAuthComplete)
    }
}

@Composable
private fun SignUpEmailLinkViewImpl(
    emailAddress: String,
    modifier: Modifier = Modifier,
    viewModel: SignUpEmailLinkViewModel = viewModel(),
    onAuthComplete: () -> Unit,
) {
    // The auth state from composition supplies the identifier lock and the back and edit
    // navigation used below.
    val authState = LocalAuthState.current
    val snackbarHostState = remember { SnackbarHostState() }
    // With default arguments, collection runs only while the lifecycle is at least STARTED, so
    // state emitted in the background is read on return.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Send the link exactly once when the composable is first entered.
    LaunchedEffect(Unit) { viewModel.sendLink() }

    // Every ON_RESUME calls the view model, for example after the user comes back from the email
    // app opened below.
    ObserveSignUpEmailLinkHostResume(viewModel::onHostResumed)
    AuthStateEffects(
        authState = authState,
        state = state,
        snackbarHostState = snackbarHostState,
        onAuthComplete = onAuthComplete,
        onReset = viewModel::resetState,
    )

    // When the auth start identifier is locked, the row is hidden, so its edit action cannot be
    // reached.
    val showIdentifierRow = !authState.authStartIdentifierLocked
    val title = stringResource(R.string.check_your_email)
    // The subtitle names the application when `Clerk.applicationName` is set and falls back to the
    // generic text when it is null.
    val subtitle =
        Clerk.applicationName?.let { stringResource(R.string.to_continue_to, it) }
            ?: stringResource(R.string.to_continue)

    ClerkThemedAuthScaffold(
        title = title,
        modifier = modifier,
        showBrandLogo = false,
        snackbarHostState = snackbarHostState,
        onBackPressed = authState::navigateBack,
        subtitle = subtitle,
        showIdentifierRow = showIdentifierRow,
        identifierText = emailAddress,
        onEditIdentifierClick = authState::navigateToAuthStartForIdentifierEdit,
    ) {
        // Open Email App button.
        OpenEmailAppButton(snackbarHostState)
        Spacers.Vertical.Spacer24()
        // Resend & Use another method row.
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = dp8),
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            ClerkTextButton(text = stringResource(R.string.resend)) {
                // A resend goes through the view model, and its result reaches the user through
                // the state handled by `AuthStateEffects`.
                viewModel.resendEmailLink()
            }
            ClerkTextButton(text = stringResource(R.string.use_another_method)) {
                // Choosing another method uses the same back navigation as the scaffold's back
                // press.
                authState.navigateBack()
            }
        }
    }
}

@Composable
private fun OpenEmailAppButton(snackbarHostState: SnackbarHostState) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val noApps = stringResource(R.string.no_email_clients_installed_on_device)

    // The remember keys rebuild the lambda only when the context, scope, snackbar host or message
    // changes, so recompositions pass the same onClick.
    val onClick: () -> Unit =
        remember(context, scope, snackbarHostState, noApps) {
            {
                val opened = EmailAppLauncher.open(context)
                if (!opened) {
                    // `showSnackbar` suspends until the snackbar is dismissed, so it runs in the
                    // composition's scope and the click handler returns at once.
                    scope.launch { snackbarHostState.showSnackbar(noApps, duration = SnackbarDuration.Short) }
                }
            }
        }

    ClerkButton(
        text = stringResource(R.string.open_email_app),
        modifier = Modifier.fillMaxWidth(),
        onClick = onClick,
        configuration =
            ClerkButtonDefaults.configuration(
                buttonStyle = ClerkButtonConfiguration.ButtonStyle.Secondary,
                emphasis = ClerkButtonConfiguration.Emphasis.High,
            ),
    )
}

// Invokes the callback each time the host lifecycle reaches ON_RESUME.
@Composable
private fun ObserveSignUpEmailLinkHostResume(onHostResumed: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // When the lifecycle owner or the callback changes, the effect is disposed and restarted, so
    // only one observer is registered at a time.
    DisposableEffect(lifecycleOwner, onHostResumed) {
        val observer =
            LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) onHostResumed()
            }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose stops resume events from calling the view model after
        // this view leaves composition.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

@Preview
@Composable
private fun PreviewSignUpEmailLinkView() {
    PreviewAuthStateProvider {}
}

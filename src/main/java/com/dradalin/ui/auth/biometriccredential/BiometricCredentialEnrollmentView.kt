/*
 * Shows a screen that offers to enroll this device for biometric sign-in and reacts to the
 * enrollment view model's state. The composable collects that state: tapping Allow calls enroll
 * with a localized prompt title and subtitle, and the Loading state drives the button's spinner. A
 * LaunchedEffect keyed on the state continues the session flow after Enrolled, or shows a snackbar
 * after Error, and calls resetState in both cases. Not now skips the view model and takes the same
 * continuation path that Enrolled uses.
 */
package com.dradalin.ui.auth.biometriccredential

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.Clerk
import com.dradalin.ui.R
import com.dradalin.ui.auth.AuthState
import com.dradalin.ui.auth.PreviewAuthStateProvider
import com.dradalin.ui.auth.handleSessionTaskCompletion
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.button.standard.ClerkTextButton
import com.dradalin.ui.core.composition.LocalAuthState
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.dimens.dp64
import com.dradalin.ui.core.scaffold.ClerkThemedAuthScaffold
import com.dradalin.ui.theme.ClerkMaterialTheme

@Composable
internal fun BiometricCredentialEnrollmentView(
  onAuthComplete: () -> Unit,
  modifier: Modifier = Modifier,
  viewModel: BiometricCredentialEnrollmentViewModel = viewModel(),
) {
  val authState = LocalAuthState.current
  val state by viewModel.state.collectAsStateWithLifecycle()
  val snackbarHostState = remember { SnackbarHostState() }
  val genericError = stringResource(R.string.something_went_wrong_please_try_again)

  // The effect restarts for every new state value. In the Error branch, showSnackbar suspends
  // until the snackbar is dismissed, so resetState runs only after the message has been shown.
  LaunchedEffect(state) {
    when (val currentState = state) {
      is BiometricCredentialEnrollmentViewModel.State.Enrolled -> {
        viewModel.resetState()
        continueAfterEnrollmentPrompt(authState, onAuthComplete)
      }

      is BiometricCredentialEnrollmentViewModel.State.Error -> {
        // The generic message is resolved during composition because stringResource is composable
        // and cannot be called inside this suspend block. It is used whenever the error carries no
        // message.
        snackbarHostState.showSnackbar(currentState.message ?: genericError)
        viewModel.resetState()
      }

      else -> Unit
    }
  }

  val applicationName = Clerk.applicationName
  // When Clerk.applicationName is null, the generic subtitle is used. Otherwise the name becomes
  // the format argument of the application-specific string.
  val promptSubtitle =
    applicationName?.let {
      stringResource(id = R.string.app_uses_biometrics_to_sign_you_in, it)
    } ?: stringResource(id = R.string.use_biometrics_to_sign_in)
  val promptTitle = stringResource(id = R.string.enroll_this_device)

  ClerkThemedAuthScaffold(
    title = stringResource(id = R.string.enable_biometric_sign_in),
    modifier = modifier,
    snackbarHostState = snackbarHostState,
    description =
      applicationName?.let {
        stringResource(id = R.string.enable_biometric_sign_in_for_faster_access_to, it)
      } ?: stringResource(id = R.string.enable_biometric_sign_in_for_faster_access),
  ) {
    Column(
      modifier = Modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.spacedBy(dp24, Alignment.CenterVertically),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Icon(
        painter = painterResource(id = R.drawable.ic_fingerprint),
        contentDescription = null,
        modifier = Modifier.size(dp64).height(dp64),
        tint = ClerkMaterialTheme.colors.primary,
      )
      val allowLabel = stringResource(id = R.string.allow)
      // Only Loading shows the spinner on Allow. Every other state leaves the button idle.
      val isLoading = state is BiometricCredentialEnrollmentViewModel.State.Loading
      // The click lambda is rebuilt only when the view model or one of the prompt strings changes,
      // for example after a locale change alters promptTitle.
      val onAllow =
        remember(
          viewModel,
          promptTitle,
          promptSubtitle,
        ) {
          {
            viewModel.enroll(
              title = promptTitle,
              subtitle = promptSubtitle,
            )
          }
        }

      ClerkButton(
        text = allowLabel,
        onClick = onAllow,
        modifier = Modifier.fillMaxWidth(),
        isLoading = isLoading,
      )

      val notNowLabel = stringResource(id = R.string.not_now)
      // Skipping calls no view model method, so no enrollment is attempted. Control still reaches
      // handleSessionTaskCompletion just as it does after Enrolled.
      val onNotNow =
        remember(
          authState,
          onAuthComplete,
        ) {
          { continueAfterEnrollmentPrompt(authState, onAuthComplete) }
        }
      ClerkTextButton(
        text = notNowLabel,
        onClick = onNotNow,
      )
    }
  }
}

/**
 * Clerk.session is read when this runs, not at composition, so whichever session is current at
 * completion or skip time is passed on.
 */
private fun continueAfterEnrollmentPrompt(
  authState: AuthState,
  onAuthComplete: () -> Unit,
) {
  handleSessionTaskCompletion(
    authState = authState,
    session = Clerk.session,
    onAuthComplete = onAuthComplete,
  )
}

@Suppress("UnusedPrivateMember")
@Composable
private fun Preview() {
  // The provider supplies the LocalAuthState value that the view reads on its first line.
  PreviewAuthStateProvider {
    BiometricCredentialEnrollmentView(
      onAuthComplete = {},
    )
  }
}

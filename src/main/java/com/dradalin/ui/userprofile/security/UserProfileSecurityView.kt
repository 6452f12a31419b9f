/*
 * Builds the user profile security screen. UserProfileSecurityView reads five feature switches
 * from Clerk, refreshes the client once, and hands the switches to UserProfileSecurityViewImpl.
 * The Impl loads sessions through UserProfileSecurityViewModel and shows a spinner until the state
 * is Success or Error. After that, UserProfileSecurityMainContent lays out a scaffold whose
 * sections are gated by the switches, and keeps two local state values that decide which modal
 * bottom sheet is shown and whether it is open. Errors from the view model, the sections and the
 * sheets all go to one SnackbarHostState created in the Impl.
 */
package com.dradalin.ui.userprofile.security

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.Clerk
import com.dradalin.api.session.Session
import com.dradalin.ui.R
import com.dradalin.ui.core.appbar.ClerkTopAppBar
import com.dradalin.ui.core.dimens.dp1
import com.dradalin.ui.core.dimens.dp10
import com.dradalin.ui.core.error.ClerkErrorSnackbar
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.LocalUserProfileState
import com.dradalin.ui.userprofile.security.biometriccredential.UserProfileBiometricCredentialsSection
import com.dradalin.ui.userprofile.security.delete.UserProfileDeleteAccountSection
import com.dradalin.ui.userprofile.security.device.UserProfileDevicesSection
import com.dradalin.ui.userprofile.security.mfa.UserProfileMfaSection
import com.dradalin.ui.userprofile.security.passkey.UserProfilePasskeySection
import com.dradalin.ui.userprofile.security.password.PasswordAction
import com.dradalin.ui.userprofile.security.password.UserProfilePasswordSection
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import androidx.compose.foundation.layout.PaddingValues

/**
 * UserProfileSecurityView composable displays the security settings for the user profile.
 *
 * This is the main composable to be used in your app for user profile security management.
 */
@Composable
fun UserProfileSecurityView() {
    // The switches are read from Clerk during composition and passed on as plain booleans, which
    // lets the preview at the end of the file supply its own values to the Impl.
    val isPasswordEnabled = Clerk.passwordIsEnabled
    val isPasskeyEnabled = Clerk.passkeyIsEnabled
    val isMfaEnabled = Clerk.mfaIsEnabled
    val isDeleteSelfEnabled = Clerk.deleteSelfIsEnabled
    val isBiometricCredentialEnabled = Clerk.biometricSignInIsEnabled

    // Keyed on Unit, so the refresh runs once when the view enters composition, not on each
    // recomposition; it runs again only if the view leaves and re-enters.
    LaunchedEffect(Unit) { Clerk.refreshClient() }

    UserProfileSecurityViewImpl(
        isPasswordEnabled = isPasswordEnabled,
        isPasskeyEnabled = isPasskeyEnabled,
        isMfaEnabled = isMfaEnabled,
        isDeleteSelfEnabled = isDeleteSelfEnabled,
        isBiometricCredentialEnabled = isBiometricCredentialEnabled,
    )
}

/** Internal implementation of the UserProfileSecurityView. */
@Composable
internal fun UserProfileSecurityViewImpl(
    viewModel: UserProfileSecurityViewModel = viewModel(),
    isPasswordEnabled: Boolean = false,
    isPasskeyEnabled: Boolean = false,
    isMfaEnabled: Boolean = false,
    isDeleteSelfEnabled: Boolean = false,
    isBiometricCredentialEnabled: Boolean = false,
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background are picked up on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // This is null for every state except Error.
    val errorMessage = (state as? UserProfileSecurityViewModel.State.Error)?.message

    // The effect restarts whenever the message changes. Restarting cancels the suspended
    // showSnackbar from the previous run, which removes its snackbar, so leaving the Error state
    // also clears a snackbar still on screen. An equal message arriving again does not change the
    // key and is not shown twice.
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            snackbarHostState.showSnackbar(
                message = errorMessage,
            )
        }
    }

    // Sessions are requested once per entry into composition, in the same way as the client
    // refresh above.
    LaunchedEffect(Unit) {
        viewModel.loadSessions()
    }

    ClerkMaterialTheme {
        // Idle and Loading both show the spinner, so the scaffold and its sections appear only
        // after the view model reaches Success or Error.
        if (state is UserProfileSecurityViewModel.State.Loading ||
            state == UserProfileSecurityViewModel.State.Idle
        ) {
            Box(
                modifier =
                Modifier
                    .fillMaxSize()
                    .background(color = ClerkMaterialTheme.colors.muted),
            ) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                )
            }
        } else {
            // In the Error state the cast yields null and orEmpty turns it into an empty list, so
            // the devices section below is hidden. The error itself reaches the user only through
            // the snackbar.
            val sessions =
                (state as? UserProfileSecurityViewModel.State.Success)
                    ?.sessions
                    .orEmpty()
                    .toImmutableList()
            
            // Remembered per viewModel so the same lambda instance is passed on every
            // recomposition instead of a new one each time.
            val onSignOutDevice = remember(viewModel) {
                { session: Session, onError: (String) -> Unit ->
                    viewModel.handleSignOutDevice(session, onError)
                }
            }
            UserProfileSecurityMainContent(isPasswordEnabled, isPasskeyEnabled, isMfaEnabled, isDeleteSelfEnabled, isBiometricCredentialEnabled, snackbarHostState, sessions, onSignOutDevice)
        }
    }
}

/** Main content for the UserProfileSecurityView. */
@Composable
private fun UserProfileSecurityMainContent(
    isPasswordEnabled: Boolean,
    isPasskeyEnabled: Boolean,
    isMfaEnabled: Boolean,
    isDeleteSelfEnabled: Boolean,
    isBiometricCredentialEnabled: Boolean,
    snackbarHostState: SnackbarHostState,
    sessions: ImmutableList<Session>,
    onSignOutDevice: (Session, (String) -> Unit) -> Unit,
) {
    // An ancestor must provide LocalUserProfileState; here it is used only for the back button.
    val userProfileState = LocalUserProfileState.current
    val coroutineScope = rememberCoroutineScope()
    // Whether the sheet is open and which sheet it is are kept apart. DeleteAccount is only the
    // starting type, and it is not shown until showBottomSheet becomes true.
    var showBottomSheet by remember { mutableStateOf(false) }
    var currentSheetType by remember {
        mutableStateOf<BottomSheetType>(BottomSheetType.DeleteAccount)
    }

    // Resolved here because the error lambdas below run outside composition, where stringResource
    // cannot be called.
    val defaultErrorMessage =
        stringResource(R.string.something_went_wrong_please_try_again)

    // The sheet-switching callbacks in this scaffold set showBottomSheet to false, change the
    // type, then set it to true. All three writes happen in one callback, before the next
    // recomposition reads them, so the open sheet swaps its body rather than closing.
    Scaffold(
        topBar = {
            ClerkTopAppBar(
                onNavigationIconClicked = {
                    userProfileState.navigateBack()
                },
                hasLogo = false,
                hasBackButton = true,
                titleText = stringResource(R.string.security),
                backgroundColor = ClerkMaterialTheme.colors.muted,
            )
        },
        snackbarHost = { ClerkErrorSnackbar(snackbarHostState = snackbarHostState) },
        containerColor = ClerkMaterialTheme.colors.muted,
        content = { innerPadding ->
            val contentConfiguration = SecurityContentConfiguration(
                isPasswordEnabled = isPasswordEnabled,
                isPasskeyEnabled = isPasskeyEnabled,
                isMfaEnabled = isMfaEnabled,
                isDeleteSelfEnabled = isDeleteSelfEnabled,
                isBiometricCredentialEnabled = isBiometricCredentialEnabled,
                sessions = sessions,
            )

            UserProfileSecurityContent(
                innerPadding = innerPadding,
                configuration = contentConfiguration,
                onError = { message ->
                    coroutineScope.launch {
                        // showSnackbar suspends until the snackbar is dismissed, so it runs in the
                        // composition's coroutine scope. A blank message such as "" or "  " is
                        // replaced by the default text.
                        snackbarHostState.showSnackbar(
                            message = message.ifBlank { defaultErrorMessage },
                        )
                    }
                },
                onClickDeleteAccount = {
                    showBottomSheet = true
                    currentSheetType = BottomSheetType.DeleteAccount
                },
                onClickAddPassword = { action ->
                    showBottomSheet = true
                    currentSheetType = when (action) {
                        // Reset first asks for the current password. Add goes straight to the
                        // new-password sheet with null, because there is no existing password to
                        // check.
                        PasswordAction.Reset -> BottomSheetType.CurrentPassword(PasswordAction.Reset)
                        PasswordAction.Add -> BottomSheetType.NewPassword(null, PasswordAction.Add)
                    }
                },
                onAdd = {
                    showBottomSheet = true
                    currentSheetType = BottomSheetType.ChooseMfa
                },
                onSignOutDevice = onSignOutDevice,
            )

            val bottomSheetCallbacks = BottomSheetCallbacks(
                onNewPassword = { password, action ->
                    showBottomSheet = true
                    currentSheetType = BottomSheetType.NewPassword(password, action)
                },
                onDismiss = {
                    showBottomSheet = false
                },
                onShowError = { message ->
                    coroutineScope.launch {
                        // Errors raised inside a sheet use the same blank-message fallback as
                        // section errors, and reach the same snackbar host.
                        snackbarHostState.showSnackbar(
                            message = message.ifBlank { defaultErrorMessage },
                        )
                    }
                },
                onAddPhoneNumber = {
                    showBottomSheet = false
                    currentSheetType = BottomSheetType.AddPhoneNumber
                    showBottomSheet = true
                },
                onBackupCodes = { codes, mfaType ->
                    showBottomSheet = false
                    currentSheetType = BottomSheetType.BackupCodes(codes, mfaType)
                    showBottomSheet = true
                },
                onVerify = { mode ->
                    showBottomSheet = false
                    currentSheetType = BottomSheetType.Verify(mode)
                    showBottomSheet = true
                },
                onAddMfa = { viewType ->
                    showBottomSheet = false
                    currentSheetType = BottomSheetType.AddMfa(viewType)
                    showBottomSheet = true
                },
            )

            BottomSheetContent(
                showBottomSheet = showBottomSheet,
                currentSheetType = currentSheetType,
                callbacks = bottomSheetCallbacks,
            )
        },
    )
}

/** Main content for the UserProfileSecurityView. */
@Composable
private fun UserProfileSecurityContent(
    innerPadding: PaddingValues,
    configuration: SecurityContentConfiguration,
    onError: (String) -> Unit,
    onClickDeleteAccount: () -> Unit,
    onClickAddPassword: (PasswordAction) -> Unit,
    onAdd: () -> Unit,
    onSignOutDevice: (Session, (String) -> Unit) -> Unit,
) {
    // Remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()

    // The background is applied before the padding, so the muted colour also fills the area under
    // the scaffold insets. The scroll is applied after the padding, so content scrolls inside the
    // padded region.
    Column(
        modifier =
        Modifier
            .fillMaxSize()
            .background(ClerkMaterialTheme.colors.muted)
            .padding(innerPadding)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Each enabled section is followed by a divider, except the biometric section and the
        // delete section at the bottom.
        if (configuration.isPasswordEnabled) {
            UserProfilePasswordSection(
                onClickAddPassword = onClickAddPassword,
            )
            HorizontalDivider(color = ClerkMaterialTheme.computedColors.border, thickness = dp1)
        }

        if (configuration.isBiometricCredentialEnabled) {
            UserProfileBiometricCredentialsSection(
                onError = onError,
            )
        }

        if (configuration.isPasskeyEnabled) {
            UserProfilePasskeySection(
                onError = onError,
            )
            HorizontalDivider(color = ClerkMaterialTheme.computedColors.border, thickness = dp1)
        }

        if (configuration.isMfaEnabled) {
            UserProfileMfaSection(
                onAdd = onAdd,
            )
            HorizontalDivider(color = ClerkMaterialTheme.computedColors.border, thickness = dp1)
        }

        // The section appears if at least one session has a latestActivity, but it receives the
        // full list. For example, with three sessions of which only one has activity, the section
        // shows all three.
        if (configuration.sessions
                .mapNotNull { it.latestActivity }
                .isNotEmpty()
        ) {
            // The section reports only the session. The error callback is added here, so a failed
            // sign-out reaches the snackbar through MainContent's onError.
            UserProfileDevicesSection(
                sessions = configuration.sessions,
                onSignOut = { session ->
                    onSignOutDevice(session, onError)
                },
            )
            HorizontalDivider(color = ClerkMaterialTheme.computedColors.border, thickness = dp1)
        }

        if (configuration.isDeleteSelfEnabled) {
            UserProfileDeleteAccountSection(
                onDeleteAccount = onClickDeleteAccount,
            )
        }
    }
}

/**
 * Bottom sheet content for the UserProfileSecurityView.
 *
 * Shows the modal bottom sheet for the current security action; dismissing from inside the sheet
 * hides it first and then runs the dismiss callback.
 */
@Composable
private fun BottomSheetContent(
    showBottomSheet: Boolean,
    currentSheetType: BottomSheetType,
    callbacks: BottomSheetCallbacks,
) {
    // With skipPartiallyExpanded set, the sheet opens straight to full height and has no half-open
    // stop.
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
        )
    val scope = rememberCoroutineScope()

    if (showBottomSheet) {
        // Swipe and scrim dismissals call the raw onDismiss, because the sheet has already hidden
        // itself in those cases.
        ModalBottomSheet(
            containerColor = ClerkMaterialTheme.colors.background,
            onDismissRequest = callbacks.onDismiss,
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = dp10, topEnd = dp10),
            scrimColor = ClerkMaterialTheme.colors.neutral.copy(alpha = 0.5f),
        ) {
            // copy keeps every other callback and replaces only onDismiss. The replacement
            // animates the hide first and sets showBottomSheet to false in invokeOnCompletion,
            // which runs even if the hide is cancelled. Removing the sheet from composition before
            // the hide ends would cut the animation short.
            val bottomSheetCallbacks = callbacks.copy(onDismiss = {
                scope
                    .launch { sheetState.hide() }
                    .invokeOnCompletion { callbacks.onDismiss() }
            })

            // Only this body gets the wrapped dismiss, so dismissals started from inside the sheet
            // content go through the hide animation.
            BottomSheetBody(
                currentSheetType = currentSheetType,
                callbacks = bottomSheetCallbacks,
            )
        }
    }
}

/**
 * The biometric switch keeps its default of false. The view model comes from the default
 * viewModel() argument, so the preview shows whatever state that instance reaches, including the
 * spinner while it is Idle or Loading.
 */
@Preview(showBackground = true)
@Composable
private fun Preview() {
    ClerkMaterialTheme {
        UserProfileSecurityViewImpl(
            isPasswordEnabled = true,
            isPasskeyEnabled = false,
            isMfaEnabled = true,
            isDeleteSelfEnabled = true,
        )
    }
}

// Stand-in for the sign-in SDK's security screen state and its bottom sheets (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.security

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.session.Session
import com.dradalin.api.user.User
import com.dradalin.ui.R
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.button.standard.ClerkButtonConfiguration
import com.dradalin.ui.core.button.standard.ClerkButtonDefaults
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.mfa.MfaType
import com.dradalin.ui.userprofile.mfa.UserProfileAddMfaBottomSheetContent
import com.dradalin.ui.userprofile.security.password.PasswordAction
import com.dradalin.ui.userprofile.security.password.UserProfileCurrentPasswordViewImpl
import com.dradalin.ui.userprofile.security.password.UserProfileNewPasswordViewImpl
import com.dradalin.ui.userprofile.verify.UserProfileVerifyBottomSheetContent
import com.dradalin.ui.userprofile.verify.VerifyBottomSheetMode
import kotlinx.collections.immutable.ImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class UserProfileSecurityViewModel : ViewModel() {
    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state

    /** The stand-in knows one session per device: the active one. */
    fun loadSessions() {
        // Only the current session is listed, whereas the SDK loads all of the user's active
        // sessions across devices.
        _state.value = State.Loading
        _state.value = State.Success(listOfNotNull(Clerk.session))
    }

    fun handleSignOutDevice(session: Session, onError: (String) -> Unit) {
        viewModelScope.launch {
            // Only the current session can be signed out here, and it is done by signing out
            // entirely, whereas the SDK ends just the chosen session.
            if (session.id != Clerk.session?.id) return@launch onError("Unknown session ${session.id}")
            when (val result = Clerk.auth.signOut()) {
                is ClerkResult.Success -> loadSessions()
                is ClerkResult.Failure -> _state.value = State.Error(result.getErrorMessage())
            }
        }
    }

    sealed interface State {
        data object Idle : State

        data object Loading : State

        data class Success(val sessions: List<Session>?) : State

        data class Error(val message: String?) : State
    }
}

internal sealed interface BottomSheetType {
    data object DeleteAccount : BottomSheetType

    data object ChooseMfa : BottomSheetType

    data object AddPhoneNumber : BottomSheetType

    data class CurrentPassword(val action: PasswordAction) : BottomSheetType

    data class NewPassword(val currentPassword: String?, val action: PasswordAction) : BottomSheetType

    data class BackupCodes(val codes: List<String>, val mfaType: MfaType) : BottomSheetType

    data class Verify(val mode: VerifyBottomSheetMode) : BottomSheetType

    data class AddMfa(val viewType: MfaType) : BottomSheetType
}

internal data class SecurityContentConfiguration(
    val isPasswordEnabled: Boolean,
    val isPasskeyEnabled: Boolean,
    val isMfaEnabled: Boolean,
    val isDeleteSelfEnabled: Boolean,
    val isBiometricCredentialEnabled: Boolean,
    val sessions: ImmutableList<Session>,
)

internal data class BottomSheetCallbacks(
    val onNewPassword: (String?, PasswordAction) -> Unit,
    val onDismiss: () -> Unit,
    val onShowError: (String) -> Unit,
    val onAddPhoneNumber: () -> Unit,
    val onBackupCodes: (List<String>, MfaType) -> Unit,
    val onVerify: (VerifyBottomSheetMode) -> Unit,
    val onAddMfa: (MfaType) -> Unit,
)

@Composable
internal fun BottomSheetBody(currentSheetType: BottomSheetType, callbacks: BottomSheetCallbacks) {
    val scope = rememberCoroutineScope()
    // Runs a stand-in call, then closes the sheet on success or shows the error.
    fun run(call: suspend () -> ClerkResult<*, *>) {
        scope.launch {
            when (val result = call()) {
                is ClerkResult.Success -> callbacks.onDismiss()
                is ClerkResult.Failure -> callbacks.onShowError(result.getErrorMessage())
            }
        }
    }
    when (currentSheetType) {
        BottomSheetType.DeleteAccount -> SheetColumn(stringResource(R.string.delete_account), callbacks.onDismiss) {
            Text("Your account and its data on this device are deleted. This can't be undone.")
            ClerkButton(
                text = stringResource(R.string.delete_account),
                onClick = { run { Clerk.auth.deleteUser() } },
                configuration = ClerkButtonDefaults.configuration(buttonStyle = ClerkButtonConfiguration.ButtonStyle.Negative),
            )
        }
        // Both factor types are offered whatever the settings say, whereas the SDK shows only the
        // ones enabled for the instance.
        BottomSheetType.ChooseMfa -> UserProfileAddMfaBottomSheetContent(isPhoneEnabled = true, isAuthenticatorEnabled = true, onClick = callbacks.onAddMfa)
        // These sheets only show a notice and add nothing, whereas the SDK's sheets let the user
        // add a phone number or second factor.
        BottomSheetType.AddPhoneNumber, is BottomSheetType.AddMfa ->
            SheetColumn("Two-step verification", callbacks.onDismiss) { Text("This sign-in service offers no second factors.") }
        is BottomSheetType.BackupCodes ->
            SheetColumn(stringResource(R.string.backup_codes), callbacks.onDismiss) { currentSheetType.codes.forEach { Text(it) } }
        is BottomSheetType.Verify -> UserProfileVerifyBottomSheetContent(currentSheetType.mode, callbacks.onDismiss, callbacks.onDismiss)
        is BottomSheetType.CurrentPassword ->
            UserProfileCurrentPasswordViewImpl(currentSheetType.action, callbacks.onDismiss, callbacks.onNewPassword)
        is BottomSheetType.NewPassword -> {
            var password by remember { mutableStateOf("") }
            UserProfileNewPasswordViewImpl(
                action = currentSheetType.action,
                password = password,
                onBack = callbacks.onDismiss,
                onSave = { run { Clerk.auth.updatePassword(User.UpdatePasswordParams(currentSheetType.currentPassword, password)) } },
                onPasswordChange = { password = it },
            )
        }
    }
}

@Composable
private fun SheetColumn(title: String, onClose: () -> Unit, content: @Composable () -> Unit) {
    Column(Modifier.padding(horizontal = dp24, vertical = dp16), verticalArrangement = Arrangement.spacedBy(dp16)) {
        Text(title, style = ClerkMaterialTheme.typography.titleMedium, color = ClerkMaterialTheme.colors.foreground)
        content()
        TextButton(onClick = onClose) { Text(stringResource(R.string.close)) }
    }
}

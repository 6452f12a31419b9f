// Stand-in for the sign-in SDK's second factor list and its actions.
// The stand-in offers no second factors, so its actions report that.
package com.dradalin.ui.userprofile.security.mfa

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModel
import com.dradalin.api.Clerk
import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.common.UserProfileButtonRow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

sealed interface Style {
    data object AuthenticatorApp : Style

    data class Sms(val phoneNumber: PhoneNumber) : Style

    data object BackupCodes : Style
}

enum class MfaAction { Remove, SetAsDefault, Regenerate }

internal class UserProfileMfaViewModel : ViewModel() {
    private val _state = MutableStateFlow<State>(State.Idle)
    val state: StateFlow<State> = _state

    fun resetState() {
        _state.value = State.Idle
    }

    /**
     * Each action only sets an Error state, whereas the SDK's view model removes the factor,
     * changes the default or regenerates backup codes.
     */
    fun deleteTotp() = unsupported()

    fun deletePhoneNumber(phoneNumber: PhoneNumber) = unsupported()

    fun makeDefaultSecondFactor(phoneNumber: PhoneNumber?) = unsupported()

    fun regenerateBackupCodes() = unsupported()

    private fun unsupported() {
        _state.value = State.Error("This sign-in service offers no second factors")
    }

    sealed interface State {
        data object Idle : State

        data class BackupCodesGenerated(val codes: List<String>) : State

        data class Error(val message: String?) : State
    }
}

/** The user's second factors and a row to add one. */
@Composable
fun UserProfileMfaSection(onAdd: () -> Unit) {
    Column {
        Text("TWO-STEP VERIFICATION", Modifier.padding(horizontal = dp24, vertical = dp16), color = ClerkMaterialTheme.colors.mutedForeground)
        // Only an authenticator app row can appear, and there are no SMS or backup code rows,
        // unlike the SDK's list of all the user's factors.
        if (Clerk.user?.totpEnabled == true) UserProfileMfaRow(Style.AuthenticatorApp, Modifier.padding(horizontal = dp24))
        UserProfileButtonRow("Add two-step verification", ClerkMaterialTheme.colors.primary, ClerkMaterialTheme.typography.bodyLarge, onAdd)
    }
}

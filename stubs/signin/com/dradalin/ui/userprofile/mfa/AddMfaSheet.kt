// Stand-in for the sign-in SDK's "add two-step verification" sheet (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.mfa

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.dradalin.ui.R
import com.dradalin.ui.userprofile.account.UserProfileIconActionRow

enum class MfaType { Phone, AuthenticatorApp }

/** One row per second factor that may be added; choosing one passes its type on. */
@Composable
fun UserProfileAddMfaBottomSheetContent(isPhoneEnabled: Boolean, isAuthenticatorEnabled: Boolean, onClick: (MfaType) -> Unit) {
    Column {
        if (isPhoneEnabled) UserProfileIconActionRow(R.drawable.ic_sms, "SMS code") { onClick(MfaType.Phone) }
        if (isAuthenticatorEnabled) UserProfileIconActionRow(R.drawable.ic_key, "Authenticator app") { onClick(MfaType.AuthenticatorApp) }
    }
}

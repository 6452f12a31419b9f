// Stand-in for the sign-in SDK's verification screens.
// A code is entered; the stand-in sends no codes, so verifying reports that.
package com.dradalin.ui.userprofile.verify

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.input.ClerkCodeInputField
import com.dradalin.ui.theme.ClerkMaterialTheme

sealed interface VerifyBottomSheetMode {
    data class Email(val emailAddress: EmailAddress) : VerifyBottomSheetMode

    data object Totp : VerifyBottomSheetMode
}

sealed interface Mode {
    data class Email(val emailAddress: EmailAddress) : Mode

    data object Totp : Mode
}

@Composable
fun UserProfileVerifyBottomSheetContent(mode: VerifyBottomSheetMode, onDismiss: () -> Unit, onVerified: () -> Unit) {
    // onVerified is never called, so verification cannot succeed here, whereas the SDK's sheet
    // checks the code and then reports success.
    VerifyContent(if (mode is VerifyBottomSheetMode.Email) mode.emailAddress.emailAddress else null, onDismiss)
}

@Composable
fun UserProfileVerifyView(mode: Mode) {
    VerifyContent(if (mode is Mode.Email) mode.emailAddress.emailAddress else null, onDismiss = {})
}

@Composable
private fun VerifyContent(emailAddress: String?, onDismiss: () -> Unit) {
    var message by remember { mutableStateOf<String?>(null) }
    Column(Modifier.padding(horizontal = dp24, vertical = dp16), verticalArrangement = Arrangement.spacedBy(dp16)) {
        Text(
            stringResource(R.string.verify) + (emailAddress?.let { " $it" } ?: ""),
            style = ClerkMaterialTheme.typography.titleMedium,
        )
        // Confirming a code only shows a message, whereas the SDK sends the code off to be
        // checked.
        ClerkCodeInputField(onValueChange = { message = null }, onValueConfirmed = { message = "No code was sent to check it against" })
        message?.let { Text(it, color = ClerkMaterialTheme.colors.danger) }
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.close)) }
    }
}

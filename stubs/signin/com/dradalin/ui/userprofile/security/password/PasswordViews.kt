// Stand-in for the sign-in SDK's password section and password sheets (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.security.password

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
import androidx.compose.ui.text.input.PasswordVisualTransformation
import com.dradalin.ui.core.button.standard.ClerkButton
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.input.ClerkTextField
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.common.UserProfileButtonRow

enum class PasswordAction { Reset, Add }

/** The password row: changing a password starts by asking for the current one. */
@Composable
fun UserProfilePasswordSection(onClickAddPassword: (PasswordAction) -> Unit) {
    Column {
        Text("PASSWORD", Modifier.padding(horizontal = dp24, vertical = dp16), color = ClerkMaterialTheme.colors.mutedForeground)
        // The row always passes Reset and never Add, whereas the SDK offers to add a password when
        // the user has none.
        UserProfileButtonRow(
            text = "Change password",
            color = ClerkMaterialTheme.colors.foreground,
            style = ClerkMaterialTheme.typography.bodyLarge,
            onClick = { onClickAddPassword(PasswordAction.Reset) },
        )
    }
}

/** Asks for the current password; Continue passes it and the action on. */
@Composable
internal fun UserProfileCurrentPasswordViewImpl(action: PasswordAction, onBack: () -> Unit, onAction: (String, PasswordAction) -> Unit) {
    var password by remember { mutableStateOf("") }
    PasswordSheet("Current password", password, { password = it }, onBack, "Continue") { onAction(password, action) }
}

/** Asks for the new password; Save hands it over through [onSave]. */
@Composable
internal fun UserProfileNewPasswordViewImpl(
    action: PasswordAction,
    password: String,
    onBack: () -> Unit,
    onSave: () -> Unit,
    onPasswordChange: (String) -> Unit,
) {
    PasswordSheet(if (action == PasswordAction.Add) "Add password" else "New password", password, onPasswordChange, onBack, "Save", onSave)
}

@Composable
private fun PasswordSheet(title: String, value: String, onValueChange: (String) -> Unit, onBack: () -> Unit, confirm: String, onConfirm: () -> Unit) {
    Column(Modifier.padding(horizontal = dp24, vertical = dp16), verticalArrangement = Arrangement.spacedBy(dp16)) {
        Text(title, style = ClerkMaterialTheme.typography.titleMedium)
        ClerkTextField(value = value, onValueChange = onValueChange, visualTransformation = PasswordVisualTransformation())
        ClerkButton(text = confirm, onClick = onConfirm, isEnabled = value.isNotEmpty())
        TextButton(onClick = onBack) { Text("Cancel") }
    }
}

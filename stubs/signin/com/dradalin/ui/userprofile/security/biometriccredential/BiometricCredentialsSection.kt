// Stand-in for the sign-in SDK's list of biometric credentials saved on the device (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.security.biometriccredential

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.dradalin.api.Clerk
import com.dradalin.api.biometriccredential.BiometricCredential
import com.dradalin.api.biometriccredential.BiometricCredentialLocalKey
import com.dradalin.api.biometriccredential.BiometricCredentialLocalRecord
import com.dradalin.api.biometriccredential.BiometricCredentials
import com.dradalin.api.biometriccredential.cleanUpSavedCredential
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.common.UserProfileButtonRow
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.launch

/** The signed-in user's credentials on this device; tapping one removes it, key and all. */
@Composable
fun UserProfileBiometricCredentialsSection(onError: (String) -> Unit) {
    val scope = rememberCoroutineScope()
    var records by remember { mutableStateOf(emptyList<BiometricCredentialLocalRecord>()) }
    var reload by remember { mutableStateOf(0) }
    LaunchedEffect(reload) {
        val userId = Clerk.user?.id
        records = runCatching { BiometricCredentials.onStorage { BiometricCredentials.credentialStore.all() } }
            .getOrDefault(emptyList()).filter { it.userId == userId }
    }
    Column {
        Text("BIOMETRIC SIGN-IN", Modifier.padding(horizontal = dp24, vertical = dp16), color = ClerkMaterialTheme.colors.mutedForeground)
        records.forEach { record ->
            UserProfileButtonRow(
                text = "Remove credential of " + DateFormat.getDateInstance().format(Date(record.createdAt)),
                color = ClerkMaterialTheme.colors.danger,
                style = ClerkMaterialTheme.typography.bodyLarge,
                onClick = {
                    scope.launch {
                        cleanUpSavedCredential(BiometricCredential(record.id), BiometricCredentialLocalKey(record.id))
                            .onFailure { onError(it.message.orEmpty()) }
                        reload++
                    }
                },
            )
        }
    }
}

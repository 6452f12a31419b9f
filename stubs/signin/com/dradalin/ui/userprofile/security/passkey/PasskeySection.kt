// Stand-in for the sign-in SDK's passkey section (the SDK itself can't be had here): the stand-in has no passkeys.
package com.dradalin.ui.userprofile.security.passkey

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.theme.ClerkMaterialTheme

@Composable
fun UserProfilePasskeySection(onError: (String) -> Unit) {
    Text("No passkeys", Modifier.padding(horizontal = dp24, vertical = dp16), color = ClerkMaterialTheme.colors.mutedForeground)
}

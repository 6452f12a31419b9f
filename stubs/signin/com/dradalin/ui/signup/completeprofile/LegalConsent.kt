// Stand-in for the sign-in SDK's terms and privacy consent row (the SDK itself can't be had here).
package com.dradalin.ui.signup.completeprofile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalUriHandler

/** A checkbox to accept the terms, with a link to each document that has an address. */
@Composable
internal fun LegalConsentView(
    termsAccepted: Boolean,
    onTermsAcceptedChange: (Boolean) -> Unit,
    termsUrl: String?,
    privacyPolicyUrl: String?,
) {
    val uriHandler = LocalUriHandler.current
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = termsAccepted, onCheckedChange = onTermsAcceptedChange)
        Column {
            Text("I agree to the")
            termsUrl?.let { TextButton(onClick = { uriHandler.openUri(it) }) { Text("Terms of Service") } }
            privacyPolicyUrl?.let { TextButton(onClick = { uriHandler.openUri(it) }) { Text("Privacy Policy") } }
        }
    }
}

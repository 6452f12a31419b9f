// Stand-in for the sign-in SDK's "verify it's you on a new device" screen (the SDK itself can't be had here).
package com.dradalin.ui.signin.clienttrust

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.ui.util.TextIconHelper

/** One button for [factor], labelled and drawn as TextIconHelper says, that asks to verify it. */
@Composable
internal fun SignInClientTrustView(factor: Factor, onVerifyFactor: (Factor) -> Unit) {
    val helper = remember { TextIconHelper() }
    val context = LocalContext.current
    TextButton(onClick = { onVerifyFactor(factor) }) {
        Row {
            helper.iconResource(factor)?.let { Icon(painterResource(it), contentDescription = null) }
            Text(helper.actionText(factor, context) ?: factor.strategy.orEmpty())
        }
    }
}

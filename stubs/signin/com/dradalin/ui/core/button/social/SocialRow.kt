// Stand-in for the sign-in SDK's row of social sign-in buttons (the SDK itself can't be had here).
package com.dradalin.ui.core.button.social

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.ui.core.dimens.dp8
import kotlinx.collections.immutable.ImmutableList

/** One icon-only button per provider, in a row that scrolls when they don't fit. */
@Composable
fun ClerkSocialRow(providers: ImmutableList<OAuthProvider>, onClick: (OAuthProvider) -> Unit = {}) {
    Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(dp8)) {
        providers.forEach { ClerkSocialButton(it, forceIconOnly = true, onClick = onClick) }
    }
}

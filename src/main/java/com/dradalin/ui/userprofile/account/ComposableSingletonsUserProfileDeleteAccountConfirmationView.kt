/*
 * Keeps shared composable lambdas in an object so each call site reuses one instance as slot
 * content.
 */
package com.dradalin.ui.userprofile.account

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp24

internal object `ComposableSingletons$UserProfileDeleteAccountConfirmationViewKt` {

    /**
     * Emits no UI, so a slot given it stays blank.
     */
    val emptyContent: @Composable () -> Unit = @Composable {
    }

    val closeIcon: @Composable () -> Unit = @Composable {
        // Without a tint argument, Icon uses the surrounding LocalContentColor.
        Icon(
            painterResource(R.drawable.ic_cross),
            stringResource(
                R.string.close,
            ),
            Modifier.size(dp24),
        )
    }
}

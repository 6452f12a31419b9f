/*
 * Provides a shared composable lambda that stacks two icon-and-title action rows in a full-width,
 * top- and start-aligned column, each with a click handler that does nothing.
 */
package com.dradalin.ui.userprofile.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dradalin.ui.R

internal object `ComposableSingletons$UserProfileIconActionRowKt` {

    val profileAndSecurityRows: @Composable () -> Unit = @Composable {
        // Arrangement.Top packs the rows from the top with no added spacing, so any gaps come only
        // from the rows themselves.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            UserProfileIconActionRow(
                iconResId = R.drawable.ic_user,
                title = "Profile",
                onClick = {},
            )
            UserProfileIconActionRow(
                iconResId = R.drawable.ic_security,
                title = "Security",
                onClick = {},
            )
        }
    }
}

package com.dradalin.ui.userprofile.account

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$UserProfileAccountViewKt` {

    /**
     * Preview content built from fixed sample values, with isPreview set to true and every
     * callback left as a no-op.
     */
    val `lambda$-1662326174`: @Composable () -> Unit = @Composable {
        UserProfileAccountViewImpl(
            title = "Jordan Blake",
            username = "jordanb",
            unreadNotifications = 2,
            isPreview = true,
            onIconActionClick = {},
            onNavigate = {},
            onClose = {},
        )
    }
}

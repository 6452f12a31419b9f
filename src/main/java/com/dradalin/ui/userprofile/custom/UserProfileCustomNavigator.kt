package com.dradalin.ui.userprofile.custom

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Composition local for accessing the [UserProfileCustomNavigator] from within custom destination
 * composables.
 */
public val LocalUserProfileCustomNavigator: ProvidableCompositionLocal<UserProfileCustomNavigator> =
    staticCompositionLocalOf {
        // Reading this without a provided value throws during composition rather than falling back
        // to a default navigator.
        error(
            "No UserProfileCustomNavigator provided. " +
                "This is only available inside UserProfileView custom destinations."
        )
    }

// Stand-in for the sign-in SDK's user profile navigation (the SDK itself can't be had here).
package com.dradalin.ui.userprofile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.staticCompositionLocalOf

sealed interface UserProfileDestination {
    data class BackupCodeView(val codes: List<String>) : UserProfileDestination
}

/** The user profile screens opened above its first one, newest last. */
class UserProfileState {
    val backStack = mutableStateListOf<UserProfileDestination>()

    fun navigateTo(destination: UserProfileDestination) {
        backStack.add(destination)
    }

    fun navigateBack() {
        backStack.removeLastOrNull()
    }
}

val LocalUserProfileState = staticCompositionLocalOf { UserProfileState() }

@Composable
internal fun PreviewUserProfileStateProvider(content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalUserProfileState provides UserProfileState(), content = content)
}

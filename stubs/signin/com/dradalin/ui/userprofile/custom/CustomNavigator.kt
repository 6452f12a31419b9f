// Stand-in for the sign-in SDK's navigator of custom profile screens (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.custom

interface UserProfileCustomNavigator {
    fun navigateBack()
}

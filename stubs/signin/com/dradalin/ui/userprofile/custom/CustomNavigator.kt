// Stand-in for the sign-in SDK's navigator of custom profile screens (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.custom

/** Navigation offered to the app's own profile screens. */
interface UserProfileCustomNavigator

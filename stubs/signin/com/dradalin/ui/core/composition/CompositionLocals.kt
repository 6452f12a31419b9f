// Stand-in for the sign-in SDK's composition locals (the SDK itself can't be had here).
package com.dradalin.ui.core.composition

import androidx.compose.runtime.compositionLocalOf
import com.dradalin.ui.auth.AuthState

/** The navigation state of the sign-in flow the screens are part of. */
val LocalAuthState = compositionLocalOf { AuthState() }

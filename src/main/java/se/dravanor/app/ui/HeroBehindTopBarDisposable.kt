package se.dravanor.app.ui

import androidx.compose.runtime.DisposableEffectResult

/**
 * Handle returned from `DisposableEffect { ... }.onDispose { ... }`: a tab root resets the
 * hero-behind-top-bar flag when it leaves the composition.
 */
internal class HeroBehindTopBarDisposable(
    private val isTabRoot: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        // Only tab roots reset the flag; other screens leave it as it is.
        if (isTabRoot) Chrome.heroBehindTopBar = false
    }
}

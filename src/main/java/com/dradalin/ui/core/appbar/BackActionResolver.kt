/*
 * Chooses the back handler: the screen's own callback if it has a back button, else the host's,
 * else none.
 */
package com.dradalin.ui.core.appbar

internal fun resolveBackAction(
    hasBackButton: Boolean,
    usesHostBackAction: Boolean,
    onBackPressed: () -> Unit,
    hostBackAction: (() -> Unit)?,
): (() -> Unit)? =
    when {
        hasBackButton -> onBackPressed
        usesHostBackAction -> hostBackAction
        else -> null
    }

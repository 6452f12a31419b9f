/*
 * Feeds each user emission to the collector unless auth is unconfigured.
 */
package se.dravanor.app.ui

import com.dradalin.api.Clerk
import se.dravanor.app.core.Auth

internal suspend fun nanoRootUserSync() {
    if (!Auth.configured) return
    Clerk.userFlow.collect(nanoRootUserCollector)
}

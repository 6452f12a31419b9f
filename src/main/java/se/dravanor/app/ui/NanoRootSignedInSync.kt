/*
 * Syncs auth at launch, but only when already signed in.
 */
package se.dravanor.app.ui

import se.dravanor.app.core.Auth

internal suspend fun nanoRootSignedInSync() {
    if (Auth.signedIn) Auth.sync()
}

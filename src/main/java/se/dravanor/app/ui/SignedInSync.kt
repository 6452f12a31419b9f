/*
 * Runs an Auth sync with no busy flag or status reporting.
 */
package se.dravanor.app.ui

import se.dravanor.app.core.Auth

internal suspend fun syncSignedIn() {
    Auth.sync()
}

/*
 * Stores the preferred podcast player, passing null instead of an empty value.
 */
package se.dravanor.app.ui

import se.dravanor.app.core.Auth

internal suspend fun savePodcastPlayer(value: String) {
    Auth.setPreferredPodcastPlayer(value.ifEmpty { null })
}

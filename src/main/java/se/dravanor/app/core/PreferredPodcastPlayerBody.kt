/*
 * Serializable single-field wrapper whose string has no default, so decoding fails without that
 * key.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
internal data class PreferredPodcastPlayerBody(
    val preferredPodcastPlayer: String,
)

/*
 * Serializable response carrying an audio URL, with expiresIn set to zero when it is absent.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class DailyAudioResponse(
  val url: String,
  val expiresIn: Int = 0,
)

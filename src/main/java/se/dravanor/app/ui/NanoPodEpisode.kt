/*
 * Holds one podcast episode; only id, podcastId and title are required, and the other fields
 * default to null or an empty list.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * Serialized input may omit any defaulted property, which then takes its default.
 */
@Serializable
data class NanoPodEpisode(
  val id: String,
  val podcastId: String,
  val title: String,
  val publishedAt: String? = null,
  val durationMs: Long? = null,
  val artworkUrl: String? = null,
  val episodeUrl: String? = null,
  val audio: NanoPodAudio? = null,
  val teams: List<String> = emptyList(),
  val podcast: NanoPodShowRef? = null
)

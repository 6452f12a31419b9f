/*
 * Serializable record of two required strings, id and title, with no defaults or optional fields.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

 @Serializable
 data class SearchPodcast(
    val id: String,
    val title: String
 )

/*
 * Serializable record of three required strings; decoding fails when any of them is missing.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class SearchArticle(
    val id: String,
    val slug: String,
    val title: String,
)

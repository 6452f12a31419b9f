package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * A short article derived from podcast content.
 *
 * [quotes] may be omitted and then defaults to an empty list. Required
 * fields: [headline], [dek], [body], [attribution].
 */
@Serializable
data class NanoPodArticle(
    val headline: String,
    val dek: String,
    val body: String,
    val quotes: List<NanoPodQuote> = emptyList(),
    val attribution: NanoPodAttribution,
)

/*
 * Holds one article's detail for kotlinx.serialization, with defaults standing in for any optional
 * field the input omits.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Only id, slug and title lack defaults, so decoding fails without them; other fields fall back to
 * empty, null, false or zero.
 */
@Serializable
data class NativeArticleDetail(
    val id: String,
    val slug: String,
    val title: String,
    val sourceName: String = "",
    val sourceUrl: String? = null,
    val publishedAt: String = "",
    val updatedAt: String? = null,
    val imageUrl: String? = null,
    val kind: String = "",
    val summary: String? = null,
    val summaryPreview: String? = null,
    val content: String? = null,
    val hasProtectedContent: Boolean = false,
    val discussionCount: Int = 0
)

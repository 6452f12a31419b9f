package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** En artikel med id, titel och valfri länk. */
@Serializable
data class DashArticle(
    val id: String,
    val slug: String? = null,
    val title: String = "",
    val href: String? = null,
    val publishedAt: String? = null,
    val sourceName: String? = null,
) {
    /** Föredrar explicit slug, annars sista href-segmentet. Null om ingen finns. */
    val resolvedSlug: String?
        get() = slug?.takeIf { it.isNotEmpty() }
            ?: href?.trimEnd('/')?.substringAfterLast('/')?.takeIf { it.isNotEmpty() }
}

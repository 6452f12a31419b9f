/*
 * Serializable feed entry whose fields take defaults of null, empty or "news" when absent from
 * input, with helpers that derive a slug and a full link from href.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class FeedItem(
    val id: String,
    val type: String = "news",
    val title: String,
    val source: String? = null,
    val time: String = "",
    val href: String = "",
    val subtitle: String? = null,
    val newsTag: String? = null,
    val sourceCount: Int? = null,
    val storyClusterId: String? = null,
    val importanceTier: String? = null,
    val discussionCount: Int? = null,
    val teams: List<FeedTeamTag> = emptyList(),
) {
    // Last path segment of an /artikel/ or /nyhet/ link, null for other links or an empty segment.
    val nativeSlug: String?
        get() = when {
            // Trailing slashes are stripped first, so "/artikel/abc/" yields "abc".
            href.startsWith("/artikel/") -> href.trimEnd('/').substringAfterLast('/').takeIf { it.isNotEmpty() }
            href.startsWith("/nyhet/") -> href.trimEnd('/').substringAfterLast('/').takeIf { it.isNotEmpty() }
            else -> null
        }

    /**
     * An href starting with http, https included, is kept as is; otherwise base is prefixed with
     * no separator added, so base "B" and "/nyhet/a" give "B/nyhet/a".
     */
    fun resolvedUrl(base: String): String =
        if (href.startsWith("http")) href else "$base$href"
}

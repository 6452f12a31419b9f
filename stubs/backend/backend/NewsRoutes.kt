// Stand-in for the app backend's news endpoints (feed, hero, articles, search, forum), on the seed keys
// "articles" and "forum_posts"; forum posts and likes are kept while it runs.
package backend

import java.text.Normalizer
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import se.dravanor.app.core.AccessFeature
import se.dravanor.app.core.UserPlan

private const val FEED_PAGE = 5

private fun fold(s: String) = Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase()
private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject(pairs.associate { (k, v) ->
    k to when (v) {
        null -> JsonNull
        is JsonElement -> v
        is String -> JsonPrimitive(v)
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is List<*> -> JsonArray(v.map { it as JsonElement })
        else -> error("type")
    }
})

fun Backend.newsRoutes() {
    // Forum posts per sport (seed posts first, then new ones) and the likers of each post.
    val posts = ConcurrentHashMap<String, MutableList<JsonObject>>()
    val likes = ConcurrentHashMap<String, MutableSet<String>>()
    fun postsOf(c: Call) = posts.computeIfAbsent(c.sport) { java.util.Collections.synchronizedList(c.data.list("forum_posts").toMutableList()) }
    fun articles(c: Call) = c.data.list("articles").sortedByDescending { it.str("published_at").orEmpty() }

    // A post as the app reads it: like and reply counts computed from the running state.
    fun postJson(c: Call, p: JsonObject): JsonObject {
        val id = p.str("id")!!
        val all = postsOf(c).toList()
        return JsonObject(p + mapOf(
            "like_count" to JsonPrimitive((p.str("like_count")?.toInt() ?: 0) + (likes[id]?.size ?: 0)),
            "reply_count" to JsonPrimitive(all.count { it.str("root_id") == id }),
        ))
    }

    fun feedItem(c: Call, a: JsonObject): JsonObject {
        val teams = c.data.list("teams")
        val tags = a["teams"]?.jsonArray?.mapNotNull { s -> teams.firstOrNull { it.str("slug") == s.jsonPrimitive.content } }
            ?.map { obj("slug" to it.str("slug"), "name" to it.str("name")) }.orEmpty()
        return obj(
            "id" to a.str("id"), "type" to (a.str("type") ?: "news"), "title" to a.str("title"), "source" to a.str("source"),
            "time" to a.str("published_at"),
            // Native articles link into the app; external ones to their source.
            "href" to (a.str("url") ?: "/artikel/${a.str("slug")}"),
            "subtitle" to a.str("subtitle"), "news_tag" to a.str("news_tag"),
            "discussion_count" to postsOf(c).count { it.str("article_id") == a.str("id") && it.str("root_id") == null },
            "teams" to tags,
        )
    }

    route("GET", "/api/feed") { c ->
        val offset = c.query["offset"]?.toIntOrNull() ?: 0
        val all = articles(c).filter { a -> c.query["type"].let { it.isNullOrEmpty() || (a.str("type") ?: "news") == it } }
        val page = all.drop(offset).take(FEED_PAGE)
        Reply(obj("items" to page.map { feedItem(c, it) }, "has_more" to (offset + page.size < all.size)))
    }

    // Signed in only: the newest summary and the three most discussed stories.
    route("GET", "/api/feed/hero") { c ->
        c.user()
        val all = articles(c).map { feedItem(c, it) }
        val top = all.filter { it.str("type") != "summary" }
            .sortedByDescending { it["discussion_count"]!!.jsonPrimitive.content.toInt() }.take(3)
        Reply(obj("summary" to all.firstOrNull { it.str("type") == "summary" }, "top_news" to top))
    }

    // Protected articles carry the feature they need; without it the body and full summary are withheld.
    route("GET", "/api/articles/([^/]+)") { c ->
        val a = c.data.list("articles").firstOrNull { it.str("slug") == c.params[0] } ?: throw error(404, "Artikeln finns inte")
        val feature = a.str("feature")?.let { k -> AccessFeature.entries.first { it.key == k } }
        val unlocked = feature == null || (c.userId != null && feature.allowedFor(UserPlan.from(c.plan())))
        val article = obj(
            "id" to a.str("id"), "slug" to a.str("slug"), "title" to a.str("title"), "source_name" to a.str("source"),
            "source_url" to a.str("url"), "published_at" to a.str("published_at"), "kind" to (a.str("type") ?: "news"),
            "summary" to a.str("summary").takeIf { unlocked }, "summary_preview" to a.str("summary_preview"),
            "content" to a.str("content").takeIf { unlocked }, "has_protected_content" to (feature != null),
            "discussion_count" to postsOf(c).count { it.str("article_id") == a.str("id") && it.str("root_id") == null },
        )
        val access = obj("feature" to (feature?.key ?: ""), "unlocked" to unlocked,
            "required_plan" to (feature?.required?.name?.lowercase() ?: "free"))
        Reply(obj("article" to article, "access" to access))
    }

    route("GET", "/api/search") { c ->
        val q = fold(c.query["q"].orEmpty().trim())
        fun hit(s: String?) = q.isNotEmpty() && s != null && fold(s).contains(q)
        Reply(obj(
            "articles" to c.data.list("articles").filter { hit(it.str("title")) }
                .map { obj("id" to it.str("id"), "slug" to it.str("slug"), "title" to it.str("title")) },
            "teams" to c.data.list("teams").filter { hit(it.str("name")) }
                .map { obj("id" to it.str("id"), "slug" to it.str("slug"), "name" to it.str("name")) },
            "players" to c.data.list("players").filter { hit(it.str("name")) }
                .map { obj("id" to it["id"], "slug" to it.str("slug"), "name" to it.str("name")) },
            "podcasts" to c.data.list("podcasts").filter { hit(it.str("title")) }
                .map { obj("id" to it.str("id"), "title" to it.str("title")) },
        ))
    }

    // One post (postId), the replies of a thread (rootId), or the root posts filtered by team or article.
    route("GET", "/api/forum/posts") { c ->
        val all = postsOf(c).toList().map { postJson(c, it) }
        val q = c.query.filterValues { it.isNotEmpty() }
        val list = when {
            q["postId"] != null -> all.filter { it.str("id") == q["postId"] }
            q["rootId"] != null -> all.filter { it.str("root_id") == q["rootId"] }.sortedBy { it.str("created_at") }
            else -> all.filter { p ->
                p.str("root_id") == null && (q["teamSlug"] == null || p.str("team_slug") == q["teamSlug"]) &&
                    (q["articleId"] == null || p.str("article_id") == q["articleId"])
            }.let { l ->
                if (q["sort"] == "new") l.sortedByDescending { it.str("created_at") }
                else l.sortedWith(compareByDescending<JsonObject> { it.str("pinned") == "true" }
                    .thenByDescending { it.str("hot_score")?.toDouble() ?: 0.0 }
                    .thenByDescending { it.str("like_count")!!.toInt() })
            }
        }
        Reply(obj("posts" to list))
    }

    route("POST", "/api/forum/posts") { c ->
        val user = c.user()
        val b = c.bodyJson()
        val content = b.str("content")?.trim().orEmpty()
        if (content.isEmpty()) throw error(400, "Inlägget är tomt")
        val rootId = b.str("rootId")
        if (rootId != null && postsOf(c).none { it.str("id") == rootId }) throw error(404, "Tråden finns inte")
        val name = profiles[user]?.displayName
        val post = obj(
            "id" to "p${System.nanoTime()}", "content" to content, "parent_id" to b.str("parentId"), "root_id" to rootId,
            "depth" to (if (rootId != null) 1 else 0), "author_id" to user, "author_name" to (name ?: "Anonym"),
            "sport" to c.sport, "team_slug" to b.str("teamSlug"), "article_id" to b.str("articleId"),
            "created_at" to java.time.Instant.now().toString(),
        )
        postsOf(c).add(post)
        Reply(postJson(c, post))
    }

    // Toggles the user's like; the answer says whether the post is liked now.
    route("POST", "/api/forum/like") { c ->
        val user = c.user()
        val id = c.bodyJson().str("postId")
        if (postsOf(c).none { it.str("id") == id }) throw error(404, "Inlägget finns inte")
        val set = likes.computeIfAbsent(id!!) { ConcurrentHashMap.newKeySet() }
        val liked = if (user in set) { set.remove(user); false } else { set.add(user); true }
        Reply(obj("liked" to liked))
    }
}

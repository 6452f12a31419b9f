package se.dravanor.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.CreatePostBody
import se.dravanor.app.core.ForumPost
import se.dravanor.app.core.ForumPostsResponse
import se.dravanor.app.core.LikeBody
import se.dravanor.app.core.LikeResponse
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.userMessage

/**
 * Holds the Compose state for the forum thread list and for a single thread with its replies.
 * Loads and like toggles run in viewModelScope, and the UI reads the fields below.
 */
class ForumVM : ViewModel() {
    var threads by mutableStateOf<List<ForumPost>>(emptyList())
    var thread by mutableStateOf<ForumPost?>(null)
    var replies by mutableStateOf<List<ForumPost>>(emptyList())
    var loading by mutableStateOf(true)
    var refreshing by mutableStateOf(false)
    var error by mutableStateOf<String?>(null)
    /**
     * Sent as the "sort" query value on every list load, so changing it only takes effect on the
     * next loadThreads call.
     */
    var sort by mutableStateOf("hot")
    /**
     * Post ids the user has liked, changed optimistically by toggleLike.
     */
    var liked by mutableStateOf<Set<String>>(emptySet())
    /** [liked] as it stood when the shown posts were loaded; their like counts already hold it. */
    var likedAtLoad by mutableStateOf<Set<String>>(emptySet())

    /**
     * Read again on each request, so every call uses whichever sport is active at that moment.
     */
    private val sport get() = SportStore.active.key

    fun loadThreads(teamSlug: String?, articleId: String?) = viewModelScope.launch {
        // With threads already shown, only refreshing is set so the list stays visible. On the
        // first load (empty list) loading is set instead.
        refreshing = threads.isNotEmpty(); loading = threads.isEmpty()
        guarded {
            val body = Api.raw(
                "GET",
                "/api/forum/posts",
                mapOf(
                    "sport" to sport, "sort" to sort,
                    "teamSlug" to teamSlug, "articleId" to articleId,
                ),
            )
            // Keys are passed through Api.camelKeys before decoding into ForumPostsResponse.
            val res = Api.json.decodeFromJsonElement<ForumPostsResponse>(Api.camelKeys(Api.json.parseToJsonElement(body)))
            // The snapshot is taken only after a successful decode, so a failed load keeps the
            // earlier snapshot.
            threads = res.posts; likedAtLoad = liked
        }
        // Runs after failures too, because guarded swallows every non-cancellation exception. On
        // cancellation both flags are left as they were.
        loading = false; refreshing = false
    }

    fun loadThread(postId: String) = viewModelScope.launch {
        refreshing = thread != null; loading = thread == null
        guarded {
            val postBody = Api.raw("GET", "/api/forum/posts", mapOf("sport" to sport, "postId" to postId))
            // If the response has no posts, thread becomes null.
            thread = Api.json.decodeFromJsonElement<ForumPostsResponse>(Api.camelKeys(Api.json.parseToJsonElement(postBody))).posts.firstOrNull()
            // Fetched only after the root post succeeds. If this request fails, thread is already
            // replaced but replies and likedAtLoad keep their old values.
            val repliesBody = Api.raw("GET", "/api/forum/posts", mapOf("sport" to sport, "rootId" to postId))
            replies = Api.json.decodeFromJsonElement<ForumPostsResponse>(Api.camelKeys(Api.json.parseToJsonElement(repliesBody))).posts
            likedAtLoad = liked
        }
        loading = false; refreshing = false
    }

    // Optimistic toggle; the previous state is restored if the request fails.
    fun toggleLike(postId: String) = viewModelScope.launch {
        val prev = liked
        liked = if (postId in liked) liked - postId else liked + postId
        try {
            val body = Api.raw("POST", "/api/forum/like", body = Api.bodyJson.encodeToString(LikeBody(postId)))
            val res = Api.json.decodeFromJsonElement<LikeResponse>(Api.camelKeys(Api.json.parseToJsonElement(body)))
            // The server's answer overrides the local guess. For example, liked = {a}, then a
            // toggle gives {}, but if the server replies liked=true the set is back to {a}.
            liked = if (res.liked) liked + postId else liked - postId
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the scope is not treated as a failed request.
            throw e
        } catch (e: Exception) {
            liked = prev
        }
    }

    /**
     * Not wrapped in guarded, so request or decode failures reach the caller and error is not set.
     */
    suspend fun create(content: String, rootId: String?, teamSlug: String?, articleId: String?) {
        val body = Api.raw(
            "POST",
            "/api/forum/posts",
            body = Api.bodyJson.encodeToString(
                CreatePostBody(content, rootId, rootId, teamSlug, articleId, sport),
            ),
        )
        // Throws if the reply does not parse as a ForumPost, which also skips the reload below.
        Api.json.decodeFromJsonElement<ForumPost>(Api.camelKeys(Api.json.parseToJsonElement(body)))
        // Both loaders launch new jobs, so create returns before the reload finishes.
        if (rootId != null) loadThread(rootId) else loadThreads(teamSlug, articleId)
    }

    private suspend fun guarded(block: suspend () -> Unit) {
        // error is cleared only when the block completes.
        try { block(); error = null } catch (e: CancellationException) { throw e } catch (e: Exception) { error = e.userMessage() }
    }
}

/*
 * Holds the Compose state for a paged news feed, along with the hero block, the team list and the
 * filters. load() cancels any earlier run, then fetches the first feed page, the hero (only when
 * signed in) and the team list at the same time, and clears the loading flags once all three
 * finish. loadMore() adds later pages from the stored offset while the server reports more. The
 * type filter goes to the server through a reload. The source and team filters only narrow the
 * loaded items on the device, through filtered and matches().
 */
package se.dravanor.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.text.Normalizer
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.FeedItem
import se.dravanor.app.core.FeedModule
import se.dravanor.app.core.FeedResponse
import se.dravanor.app.core.HeroResponse
import se.dravanor.app.core.TeamListItem
import se.dravanor.app.core.loadTeams
import se.dravanor.app.core.userMessage

class FeedVM : ViewModel() {
    var items by mutableStateOf<List<FeedItem>>(emptyList())
    var modules by mutableStateOf<List<FeedModule>>(emptyList())
    var heroSummary by mutableStateOf<FeedItem?>(null)
    var heroNews by mutableStateOf<List<FeedItem>>(emptyList())
    var teams by mutableStateOf<List<TeamListItem>>(emptyList())
    var loading by mutableStateOf(true)
    var refreshing by mutableStateOf(false)
    var loadingMore by mutableStateOf(false)
    var error by mutableStateOf<String?>(null)

    // Filters: type, team and source.
    var typeFilter by mutableStateOf<String?>(null)
    var teamFilter by mutableStateOf<TeamListItem?>(null)
    var sourceFilter by mutableStateOf<String?>(null)

    // Offset where the next page starts.
    private var offset = 0
    private var hasMore = false
    private var started = false
    private var loadJob: Job? = null

    /**
     * Modules are shown only while no filter of any kind is set.
     */
    val showsModules get() = teamFilter == null && sourceFilter == null && typeFilter == null

    // Distinct sources present in the loaded feed, alphabetical.
    val sources: List<String>
        get() = items.mapNotNull { it.source }.distinct().sorted()

    // The feed with team and source filters applied.
    val filtered: List<FeedItem>
        get() = items.filter { item ->
            (sourceFilter == null || item.source == sourceFilter) &&
                (teamFilter?.let { matches(item, it) } ?: true)
        }

    /**
     * Only the first call loads; later calls do nothing, and reloads must go through load().
     */
    fun start() {
        if (!started) {
            started = true
            load()
        }
    }

    // Load the feed together with the hero (signed-in only) and the team list.
    fun load() {
        // A newer load (another type filter) replaces one still running, so its reply can't land last.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The full-screen loading flag is set only when nothing is shown yet; otherwise the
            // refresh flag is used, so existing items stay visible.
            refreshing = items.isNotEmpty()
            loading = items.isEmpty()
            error = null

            // The three requests run side by side, and awaiting all of them keeps the flags set
            // until the slowest one ends. Hero and team failures are swallowed by runCatching, so
            // only feed errors reach error.
            val feed = async { fetch(reset = true) }
            val hero = async {
                if (Auth.signedIn) {
                    runCatching {
                        val body = Api.raw("GET", "/api/feed/hero", emptyMap())
                        Api.json.decodeFromJsonElement<HeroResponse>(
                            Api.camelKeys(Api.json.parseToJsonElement(body))
                        )
                    }.getOrNull()?.let { h ->
                        heroSummary = h.summary
                        heroNews = h.topNews
                    }
                }
            }
            val teamList = async {
                // The team list is fetched once and then kept across reloads.
                if (teams.isEmpty()) {
                    runCatching { loadTeams() }.getOrNull()?.let { teams = it }
                }
            }
            feed.await()
            hero.await()
            teamList.await()

            loading = false
            refreshing = false
        }
    }

    fun loadMore() {
        // hasMore starts false, so nothing is paged before the first fetch succeeds, and a page
        // already in flight blocks another.
        if (!hasMore || loadingMore) return
        viewModelScope.launch {
            loadingMore = true
            fetch(reset = false)
            loadingMore = false
        }
    }

    // Toggle the type filter and reload.
    fun setType(type: String?) {
        // Picking the active type again clears it, so "news" followed by "news" gives no filter.
        typeFilter = if (typeFilter == type) null else type
        load()
    }

    private suspend fun fetch(reset: Boolean) {
        // A reset always asks for the first page, whatever offset paging has reached.
        val from = if (reset) 0 else offset
        try {
            val body = Api.raw(
                "GET",
                "/api/feed",
                mapOf(
                    "offset" to from.toString(),
                    "type" to typeFilter
                )
            )
            val res = Api.json.decodeFromJsonElement<FeedResponse>(
                Api.camelKeys(Api.json.parseToJsonElement(body))
            )
            if (reset) {
                items = res.items
                modules = res.modules ?: emptyList()
            } else {
                // Skip items that are already loaded.
                val seen = items.mapTo(HashSet()) { it.id }
                // If ids 1, 2 and 3 are loaded and the page returns 3 and 4, only 4 is appended.
                items = items + res.items.filterNot { it.id in seen }
            }
            // The offset moves by the full page size, skipped duplicates included: from 20 with 20
            // returned it becomes 40.
            offset = from + res.items.size
            hasMore = res.hasMore
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error = e.userMessage()
        }
    }

    companion object {
        // Generic club-name tokens ignored when matching a team.
        private val suffixes = setOf(
            "if", "ff", "bk", "aif", "ik", "is", "fc", "ifk", "gif", "sk"
        )

        /**
         * NFD splits accented letters into base and mark, and the marks are removed, so "Malmö"
         * becomes "malmo".
         */
        private fun fold(s: String): String =
            Normalizer.normalize(s, Normalizer.Form.NFD)
                .replace(Regex("\\p{M}"), "").lowercase()

        // Client-side match against a story's title and url.
        // Accent- and case-insensitive substring match.
        fun matches(item: FeedItem, team: TeamListItem): Boolean {
            val haystack = fold("${item.title} ${item.href}")
            // A name is split only on spaces; "Malmö FF" gives ["malmo"] once "ff" is dropped.
            val words = fold(team.name).split(' ')
                .filter { it.isNotEmpty() && it !in suffixes }
            // If every word is a generic token, as in "IFK", the whole folded name is used
            // instead. The lowercased slug is always added.
            val keywords = (words.ifEmpty { listOf(fold(team.name)) } + team.slug.lowercase())
            return keywords.any { haystack.contains(it) }
        }
    }
}

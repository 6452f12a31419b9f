/*
 * Shows the news feed tab as one LazyColumn over FeedVM state. Chip rows sit on top: type changes
 * go through setType, while team and source are toggled straight on the view model. Optional hero
 * modules come next, then one of skeleton, error, empty or the filtered list, then a trailing
 * loading row. Paging is driven by an end-of-list check that calls loadMore. Refresh comes from
 * pull-to-refresh and retry. Tab reselection scrolls the list back to the top. Taps open native
 * stories in the app and all others in a browser tab.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import se.dravanor.app.core.Destination
import se.dravanor.app.core.FeedItem
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.Time

/** Type chips: label and the `type` sent to /api/feed (null = all). */
private val feedTypes = listOf(null to "Alla", "news" to "Nyheter", "analysis" to "Analyser")

/**
 * Nyheter tab: the feed with type chips (reload), team and source chips (on the device), the
 * signed-in hero while no filter is set, paging at the end of the list and pull-to-refresh.
 */
@Composable
fun FeedScreen() {
    val vm: FeedVM = viewModel()
    val nav = LocalNav.current
    val context = LocalContext.current
    val c = Nano.colors
    val state = rememberLazyListState()
    // start() runs each time this screen enters composition.
    LaunchedEffect(Unit) { vm.start() }
    LaunchedEffect(state) { TabEvents.reselect.collect(ScrollToTopOnReselectCollector(Destination.Nyheter, state)) }
    ScrollHidesTopBar(state)
    // The last row in view asks for the next page; FeedVM ignores the call without more pages.
    val atEnd by remember {
        // derivedStateOf recomputes on every layout but notifies only when the boolean flips. The
        // count includes chip, header and skeleton items, so with 25 items in total, seeing index
        // 24 gives true. With nothing laid out, null never equals -1, so the result is false.
        derivedStateOf { state.layoutInfo.visibleItemsInfo.lastOrNull()?.index == state.layoutInfo.totalItemsCount - 1 }
    }
    // Also keyed on items.size, so if a new page lands while the end is still in view, the effect
    // runs again and asks for the next page.
    LaunchedEffect(atEnd, vm.items.size, vm.loading) { if (atEnd && !vm.loading) vm.loadMore() }

    // Native stories open in the app, all others in the browser.
    val open = { item: FeedItem ->
        item.nativeSlug?.let { nav.navigate(Routes.article(it)) } ?: openInBrowser(context, item.resolvedUrl(SportStore.active.baseUrl))
    }

    PullToRefreshBox(vm.refreshing, onRefresh = { vm.load() }, modifier = Modifier.fillMaxSize().background(c.background)) {
        LazyColumn(
            state = state,
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(top = Spacing.sm, bottom = 120.dp),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            item("types") {
                ChipRow(feedTypes, { it.second }, { vm.typeFilter == it.first }) { vm.setType(it.first) }
            }
            if (vm.teams.isNotEmpty()) item("teams") {
                // Tapping the selected team again sets the filter back to null; tapping another
                // team replaces it.
                ChipRow(vm.teams, { it.name }, { vm.teamFilter == it }) { vm.teamFilter = if (vm.teamFilter == it) null else it }
            }
            // The source chips are hidden unless there are at least two sources to choose between.
            if (vm.sources.size > 1) item("sources") {
                ChipRow(vm.sources, { it }, { vm.sourceFilter == it }) { vm.sourceFilter = if (vm.sourceFilter == it) null else it }
            }
            if (vm.showsModules) {
                vm.heroSummary?.let { s -> item("hero") { FeedRow(s, c, hero = true) { open(s) } } }
                if (vm.heroNews.isNotEmpty()) {
                    item("top-h") { SectionHeader("Toppnyheter") }
                    // Top stories get an "h" prefix on their keys, so a story that also appears in
                    // the main list does not give LazyColumn a duplicate key.
                    items(vm.heroNews, key = { "h" + it.id }) { n -> FeedRow(n, c) { open(n) } }
                    item("all-h") { SectionHeader("Senaste") }
                }
            }
            val list = vm.filtered
            when {
                // Loading is checked first, so skeletons replace the list even when an error or
                // old items exist.
                vm.loading -> items(6) { SkeletonFeedRow() }
                // An error with nothing loaded replaces the list; with items it keeps them.
                vm.error != null && vm.items.isEmpty() -> item("error") {
                    EmptyState(Icons.Filled.CloudOff, "Kunde inte ladda nyheterna", vm.error, "Försök igen") { vm.load() }
                }
                list.isEmpty() -> item("empty") {
                    EmptyState(Icons.Filled.Newspaper, "Inga nyheter", "Prova ett annat filter eller dra ner för att uppdatera.")
                }
                else -> items(list, key = { it.id }) { n -> FeedRow(n, c) { open(n) } }
            }
            // The paging placeholder sits after the list and adds to totalItemsCount, which feeds
            // the atEnd check.
            if (vm.loadingMore) item("more") { SkeletonFeedRow() }
        }
    }
}

@Composable
internal fun <T> ChipRow(options: List<T>, label: (T) -> String, selected: (T) -> Boolean, onClick: (T) -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = Spacing.base), horizontalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        items(options) { o -> FilterChip(selected(o), onClick = { onClick(o) }, label = { Text(label(o)) }) }
    }
}

@Composable
private fun FeedRow(n: FeedItem, c: NanoColors, hero: Boolean = false, onClick: () -> Unit) {
    Column(
        Modifier.padding(horizontal = Spacing.base).fillMaxWidth().nanoCard().clickable(onClick = onClick).padding(Spacing.base),
        verticalArrangement = Arrangement.spacedBy(Spacing.xs),
    ) {
        n.newsTag?.let { Text(it.uppercase(), style = NanoType.caption, color = c.accent) }
        // The hero card uses the larger section title style; both cut the title to three lines.
        Text(n.title, style = if (hero) NanoType.sectionTitle else NanoType.cardHeadline, color = c.textPrimary,
            maxLines = 3, overflow = TextOverflow.Ellipsis)
        n.subtitle?.let { Text(it, style = NanoType.body, color = c.textSecondary, maxLines = 2, overflow = TextOverflow.Ellipsis) }
        // Empty parts are left out, so the separators never double up.
        val meta = listOf(
            n.source, Time.relative(n.time).takeIf { it.isNotEmpty() },
            n.sourceCount?.takeIf { it > 1 }?.let { "$it källor" },
            n.discussionCount?.takeIf { it > 0 }?.let { "$it i forumet" },
        ).filterNotNull()
        // For example, with sourceCount 1 and discussionCount 0, only the source and the time
        // remain, so one " · " appears.
        if (meta.isNotEmpty()) Text(meta.joinToString(" · "), style = NanoType.meta, color = c.textMuted)
    }
}

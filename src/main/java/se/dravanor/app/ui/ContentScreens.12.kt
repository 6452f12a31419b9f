package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Podcasts
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import se.dravanor.app.core.SearchArticle
import se.dravanor.app.core.SearchPlayer
import se.dravanor.app.core.SearchPodcast
import se.dravanor.app.core.SearchResponse
import se.dravanor.app.core.SearchTeam
import se.dravanor.app.core.SportStore

@Composable
private fun ResultRow(c: NanoColors, icon: ImageVector, text: String, onClick: () -> Unit) {
    Row(
        minTapTarget(Modifier.fillMaxWidth().clickable(onClick = onClick))
            .padding(horizontal = Spacing.base, vertical = Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The row's text already describes it, so the icon carries no description of its own.
        Icon(icon, contentDescription = null, tint = c.accent, modifier = Modifier.size(18.dp))
        Text(text, style = NanoType.body, color = c.textPrimary,
            maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

@Composable
private fun SearchScreenBody(
    query: androidx.compose.runtime.MutableState<String>,
    c: NanoColors,
    nav: NavController,
    result: androidx.compose.runtime.MutableState<SearchResponse?>,
    loading: androidx.compose.runtime.MutableState<Boolean>,
    error: androidx.compose.runtime.MutableState<String?>,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SearchField(
            value = query.value,
            placeholder = "Sök i ${SportStore.active.productName}",
            onChange = remember(query) { { v: String -> query.value = v } },
        )

        // Read once into a local val so the null checks below smart-cast r, and the key lambdas
        // keep using this same snapshot.
        val r = result.value
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 120.dp),
        ) {
            // A blank query always shows the prompt, even when an earlier result is still held.
            if (query.value.isBlank()) {
                item {
                    EmptyState(
                        Icons.Filled.Search,
                        "Sök innehåll",
                        "Sök bland ${SportStore.active.articleNoun}er, spelare, lag och poddar.",
                    )
                }
            } else if (r == null && loading.value) {
                // Skeletons appear only before any result exists; while a new search loads, the
                // previous result stays on screen.
                items(5) { SkeletonRow() }
            } else if (r == null || r.isEmpty) {
                // Any error message replaces the hint, and it only shows when there is nothing to
                // list.
                item {
                    EmptyState(
                        Icons.Filled.Search,
                        "Inga träffar",
                        error.value ?: "Prova ett annat lag, spelarnamn eller ämne.",
                    )
                }
            } else {
                // Sections render in a fixed order, and an empty list drops its header as well.
                if (r.articles.isNotEmpty()) {
                    item { SectionHeader("${SportStore.active.articlePlural}") }
                    // Each section prefixes its ids with its own letter so that, say, an article
                    // and a team sharing an id never produce duplicate keys in this one
                    // LazyColumn, which would throw at runtime.
                    items(r.articles.size, key = { "a" + r.articles[it].id }) { i ->
                        ArticleResultItem(r.articles, i, nav, c)
                    }
                }
                if (r.teams.isNotEmpty()) {
                    item { SectionHeader("Lag") }
                    items(r.teams.size, key = { "t" + r.teams[it].id }) { i ->
                        TeamResultItem(r.teams, i, nav, c)
                    }
                }
                if (r.players.isNotEmpty()) {
                    item { SectionHeader("Spelare") }
                    items(r.players.size, key = { "p" + r.players[it].id }) { idx ->
                        PlayerResultItem(r.players, idx, nav, c)
                    }
                }
                if (r.podcasts.isNotEmpty()) {
                    item { SectionHeader("Poddar") }
                    items(r.podcasts.size, key = { "c" + r.podcasts[it].id }) { i ->
                        PodcastResultItem(r.podcasts, i, nav, c)
                    }
                }
            }
        }
    }
}

@Composable
private fun ArticleResultItem(
    items: List<SearchArticle>,
    index: Int,
    nav: NavController,
    c: NanoColors,
) {
    val a = items[index]
    ResultRow(
        c = c,
        icon = Icons.Filled.Article,
        text = a.title,
        onClick = {
            nav.navigateInTabWithBurst("articles",
                "articles/${android.net.Uri.encode(a.slug)}/${android.net.Uri.encode(a.title)}")
        },
    )
}

@Composable
private fun TeamResultItem(
    items: List<SearchTeam>,
    index: Int,
    nav: NavController,
    c: NanoColors,
) {
    val t = items[index]
    ResultRow(
        c = c,
        icon = Icons.Filled.Groups,
        text = t.name,
        onClick = {
            nav.navigateInTabWithBurst("teams",
                "team/${android.net.Uri.encode(t.slug)}/${android.net.Uri.encode(t.name)}")
        },
    )
}

@Composable
private fun PlayerResultItem(
    items: List<SearchPlayer>,
    index: Int,
    nav: NavController,
    c: NanoColors,
) {
    val p = items[index]
    // A player on a team reads "Name · Team"; a null or empty team name leaves just the name.
    val label = p.teamName?.takeIf { it.isNotEmpty() }?.let { "${p.name} · $it" } ?: p.name
    ResultRow(
        c = c,
        icon = Icons.Filled.SportsBasketball,
        text = label,
        onClick = {
            nav.navigateInTabWithBurst("player",
                "player/${p.id}?name=${android.net.Uri.encode(p.name)}")
        },
    )
}

@Composable
private fun PodcastResultItem(
    items: List<SearchPodcast>,
    index: Int,
    nav: NavController,
    c: NanoColors,
) {
    val pc = items[index]
    ResultRow(
        c = c,
        icon = Icons.Filled.Podcasts,
        text = pc.name,
        onClick = {
            nav.navigateInTabWithBurst("podcasts",
                "podcast/${android.net.Uri.encode(pc.slug)}/${android.net.Uri.encode(pc.name)}")
        },
    )
}

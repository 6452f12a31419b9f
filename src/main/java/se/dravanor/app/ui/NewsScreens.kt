/*
 * Compose screens for search, article detail and public profiles. SearchScreen holds the query,
 * response, loading flag and error message as state. A LaunchedEffect keyed on the query waits,
 * fetches `/api/search` and writes those states, and SearchScreenBody only reads them to pick
 * between a hint, skeleton rows, an empty state and sectioned hits. The article and profile
 * screens each load their data through rememberLoad under a text label and draw it inside LoadBox.
 * Each of these fetches parses the raw body, passes the element through Api.camelKeys, and then
 * decodes it.
 */
package se.dravanor.app.ui

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Podcasts
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import java.util.concurrent.CancellationException
import kotlin.math.ceil
import kotlinx.coroutines.delay
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.ArticleDetailResponse
import se.dravanor.app.core.NativeArticleDetail
import se.dravanor.app.core.PublicProfile
import se.dravanor.app.core.SearchArticle
import se.dravanor.app.core.SearchPlayer
import se.dravanor.app.core.SearchPodcast
import se.dravanor.app.core.SearchResponse
import se.dravanor.app.core.SearchTeam
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.Time
import se.dravanor.app.core.userMessage

/**
 * The keyboard shows a Search action, but KeyboardActions.Default attaches no handler to it.
 * Searching is driven only by onChange updating the caller's state.
 */
@Composable
internal fun SearchField(value: String, placeholder: String, autoFocus: Boolean = false, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.base, vertical = Spacing.sm),
        placeholder = { Text(placeholder) },
        leadingIcon = { Icon(Icons.Filled.Search, null) },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions.Default,
        singleLine = true,
        shape = CircleShape
    )
}

/**
 * Only the query is kept by rememberSaveable, so it survives recreation. Result, loading and error
 * start over, and the effect below then runs again for the restored query.
 */
@Composable
fun SearchScreen() {
    val nav = LocalNav.current
    val c = Nano.colors
    val query = rememberSaveable { mutableStateOf("") }
    val result = remember { mutableStateOf<SearchResponse?>(null) }
    val loading = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }

    // Every change to query.value cancels the running effect, including its delay, and starts a
    // new one. Only a query left unchanged for 300 ms reaches the network.
    LaunchedEffect(query.value) {
        val q = query.value.trim()
        // A blank or whitespace-only query clears the response and sends no request. The body
        // shows its hint for this case whatever loading and error hold.
        if (q.isEmpty()) {
            result.value = null
            return@LaunchedEffect
        }
        // Vänta en stund så att inte varje tangenttryck blir ett anrop.
        delay(300)
        // The flag is raised only after the delay. Result still holds the previous response, so
        // during a new search the old hits stay on screen; skeleton rows appear only while result
        // is null.
        loading.value = true
        error.value = null
        try {
            val body = Api.raw("GET", "/api/search", mapOf("q" to q))
            // The nullable serializer lets a JSON null body decode to a null result, which the
            // body then renders as "Inga träffar".
            result.value = Api.json.decodeFromJsonElement(
                SearchResponse.serializer().nullable,
                Api.camelKeys(Api.json.parseToJsonElement(body))
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Result keeps its earlier value here. The message is visible only in the body's empty
            // branch, that is when result is null or empty.
            error.value = e.userMessage()
        }
        // This line is not reached on cancellation, because the replacing run takes over the flag.
        loading.value = false
    }

    DetailScaffold("Sök") {
        SearchScreenBody(query, c, nav, result, loading, error)
    }
}

/**
 * One row layout is shared by all four hit kinds. The text is capped at two lines with an
 * ellipsis.
 */
@Composable
private fun ResultRow(c: NanoColors, icon: ImageVector, text: String, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).minTapTarget()
            .padding(horizontal = Spacing.base, vertical = Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = c.accent, modifier = Modifier.size(18.dp))
        Text(text, style = NanoType.body, color = c.textPrimary,
            maxLines = 2, overflow = TextOverflow.Ellipsis)
    }
}

/**
 * The branch order decides what is shown. First time typing "ab": the response is still null and
 * loading is true, so five skeletons appear. If the response arrives with every list empty,
 * isEmpty selects "Inga träffar"; otherwise the non-empty sections follow in a fixed order.
 */
@Composable
private fun SearchScreenBody(
    query: MutableState<String>,
    c: NanoColors,
    nav: NavController,
    result: MutableState<SearchResponse?>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SearchField(
            value = query.value,
            placeholder = "Sök i ${SportStore.active.productName}",
            onChange = remember(query) { { v: String -> query.value = v } },
        )

        val r = result.value
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 120.dp),
        ) {
            // isBlank here matches the trim in the effect, so a whitespace-only query shows the
            // hint rather than stale hits.
            if (query.value.isBlank()) {
                item {
                    EmptyState(
                        Icons.Filled.Search,
                        "Sök innehåll",
                        "Sök bland ${SportStore.active.articlePlural.lowercase()}, spelare, lag och poddar.",
                    )
                }
            } else if (r == null && loading.value) {
                // Five placeholder rows stand in for results while the first response is awaited.
                items(5) { SkeletonRow() }
            } else if (r == null || r.isEmpty) {
                item {
                    EmptyState(
                        Icons.Filled.Search,
                        "Inga träffar",
                        error.value ?: "Prova ett annat lag, spelarnamn eller ämne.",
                    )
                }
            } else {
                if (r.articles.isNotEmpty()) {
                    item { SectionHeader(SportStore.active.articlePlural) }
                    // LazyColumn keys must be unique across the whole list. The per-section prefix
                    // keeps an article and a team that share an id apart: article 7 becomes "a7",
                    // team 7 becomes "t7".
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
            nav.navigate(Routes.article(a.slug))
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
            nav.navigate(Routes.team(t.slug))
        },
    )
}

/**
 * Navigates by the id converted to a string, and passes the name, which may be null, along with
 * it.
 */
@Composable
private fun PlayerResultItem(
    items: List<SearchPlayer>,
    index: Int,
    nav: NavController,
    c: NanoColors,
) {
    val p = items[index]
    // A hit without a name shows its slug.
    val label = p.name ?: p.slug.orEmpty()
    ResultRow(
        c = c,
        icon = Icons.Filled.SportsBasketball,
        text = label,
        onClick = {
            nav.navigate(Routes.player(p.id.toString(), p.name))
        },
    )
}

/**
 * Podcast hits route by their id, not by a slug.
 */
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
        text = pc.title,
        onClick = {
            nav.navigate(Routes.podcast(pc.id))
        },
    )
}

// MARK: - Artikel
///
/// Loads `/api/articles/<slug>` under the data label "article:<slug>"; the top bar offers sharing once
/// the article has loaded.
@Composable
fun ArticleScreen(slug: String) {
    val nav = LocalNav.current
    val context = LocalContext.current
    val c = Nano.colors
    // The slug goes through enc before it is placed in the path. The label "article:$slug" ties
    // the load to this slug.
    val load = rememberLoad("article:$slug") {
        val element = Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", "/api/articles/${enc(slug)}", emptyMap())))
        Api.json.decodeFromJsonElement(ArticleDetailResponse.serializer(), element)
    }

    // The share button is composed only once load.data is non-null. The subject is the title, and
    // the text is the link that SportStore.active.shareUrl builds from "/artikel/<slug>" and
    // "article".
    DetailScaffold("Artikel", actions = {
        load.data?.let { d ->
            IconButton(onClick = {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, d.article.title)
                    .putExtra(Intent.EXTRA_TEXT, SportStore.active.shareUrl("/artikel/${d.article.slug}", "article"))
                context.startActivity(Intent.createChooser(send, "Dela"))
            }) { Icon(Icons.Filled.Share, contentDescription = "Dela", tint = c.textPrimary) }
        }
    }) {
        articleScreenContent(load, c, context, nav)
    }
}

// Builds the article screen's content: a lazy list of header, body, paywall, source and discussion items.
@Composable
internal fun articleScreenContent(load: Loader<ArticleDetailResponse>, c: NanoColors, context: Context, nav: NavController) =
    LoadBox(load) { res ->
        val a = res.article
        // Standard preview information, then the actual content or source link.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding, verticalArrangement = Arrangement.spacedBy(Spacing.xl)) {
            // Title, then source/date/read time as small information on one line.
            item {
                // The title is set at a fixed 28 sp over the display style, followed by one meta
                // line.
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                    Text(a.title, style = NanoType.displayTitle.copy(fontSize = 28.sp, lineHeight = 33.sp), color = c.textPrimary)
                    // Missing parts are dropped before joining. With source "X", an empty
                    // formatted date and 450 words of content, the line reads "X · ca 3 min".
                    val meta = listOf(a.sourceName.takeIf { it.isNotEmpty() }, Time.format(a.publishedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() },
                        a.content?.let { "ca ${readMinutes(it)} min" }).filterNotNull()
                    Text(meta.joinToString(" · "), style = NanoType.meta, color = c.textSecondary)
                }
            }
            // The summary is shown only when there is no full content.
            (a.summary ?: a.summaryPreview)?.let { s -> if (a.content == null) item { InfoCard { articleSummaryContent(s, c, res) } } }
            when {
                // The first true case wins: full content, then the paywall, then the source link.
                // If none holds, no body item is added between the header and the discussion card.
                a.content != null -> item { SelectionContainer { Text(renderBody(a.content), style = NanoType.body.copy(fontSize = 17.sp, lineHeight = 28.sp), color = c.textPrimary) } }
                // The required plan is uppercased, so "pro" gives "Kräver PRO eller högre."
                a.hasProtectedContent -> item { PaywallCard("Full analys", "Kräver ${res.access.requiredPlan.uppercase()} eller högre.") }
                a.sourceUrl != null -> item { InfoCard {
                    Text("Läs hela artikeln hos källan", style = NanoType.cardHeadline, color = c.textPrimary)
                    // Keyed on context and the article, so the click lambda is rebuilt only when
                    // either of them changes.
                    val openSource = remember(context, a) { { openSourceArticle(context, a) } }
                    SecondaryButton("Öppna ${a.sourceName}", onClick = openSource)
                } }
            }
            item {
                // Built the same way as openSource. Tapping anywhere on the card opens the
                // discussion.
                val onDiscussionClick = remember(nav, a) { { openDiscussion(nav, a) } }
                val discussionCardModifier = Modifier.fillMaxWidth().nanoCard().clickable(onClick = onDiscussionClick).minTapTarget()

                Row(discussionCardModifier.padding(Spacing.base), horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Forum, null, tint = c.accent)
                    // With 3 posts the card reads "Diskussion · 3"; with 0 it invites starting
                    // one.
                    Text(if (a.discussionCount > 0) "Diskussion" + " · " + a.discussionCount else "Starta en diskussion", modifier = Modifier.weight(1f), style = NanoType.cardHeadline, color = c.textPrimary)
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = c.textMuted)
                }
            }
        }
    }

// AI summary block of the article screen; locked articles get a hint about the paid tiers.
@Composable
private fun articleSummaryContent(summary: String, c: NanoColors, res: ArticleDetailResponse) {
    // This block is reached only when the article has no full content, since the caller wraps it
    // that way.
    Eyebrow(Icons.Filled.AutoAwesome, "AI-sammanfattning")
    Text(summary, color = c.textPrimary, style = NanoType.body)
    // The note appears whenever access is not unlocked, under whatever summary text was chosen.
    if (!res.access.unlocked) {
        Text("Full sammanfattning ing\u00e5r i PRO och Elite.", color = c.textMuted, style = NanoType.meta)
    }
}

/**
 * Called only from the branch where sourceUrl was non-null, and it reads that field again.
 */
private fun openSourceArticle(context: Context, a: NativeArticleDetail) {
    openInBrowser(context, a.sourceUrl)
}

/**
 * Opens the forum route built with this article's id.
 */
private fun openDiscussion(nav: NavController, a: NativeArticleDetail) {
    nav.navigate(Routes.forum(articleId = a.id))
}

// Estimated reading time at 200 words per minute, never less than one minute.
fun readMinutes(text: String): Int {
    // Leading whitespace makes the split yield an empty first element, and an empty text yields a
    // single empty element. Counting only non-empty parts gives 0 words in both cases.
    val words = text.split(Regex("\\s+")).count { it.isNotEmpty() }
    // With 201 words, 1.005 rounds up to 2 minutes; 400 words gives 2, and 0 words gives the floor
    // of 1.
    return maxOf(1, ceil(words / 200.0).toInt())
}

// HTML bodies are rendered as HTML; plain text is normalised into trimmed, non-empty paragraphs.
private fun renderBody(content: String): AnnotatedString =
    if (listOf("<p", "<h2", "<h3", "<ul").any { content.contains(it) }) {
        // Detection is a plain substring test, so any of these tags anywhere in the text, "<pre"
        // included, sends the whole body through the HTML path.
        AnnotatedString.fromHtml(content)
    } else {
        // The text is split on blank lines, and each paragraph is trimmed. "  A \n\n\n\n B" splits
        // into "  A ", "" and " B", and becomes "A\n\nB". Single newlines inside a paragraph are
        // kept.
        AnnotatedString(
            content.split("\n\n")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .joinToString("\n\n")
        )
    }

// ─────────────────────────────────────────────────────────────────────────────
// Publik profil.
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun PublicProfileScreen(userId: String) {
    // The profile loads under the label "user:<id>". The top bar shows "Profil" until the data
    // arrives and the profile title after that.
    val c = Nano.colors
    val load = rememberLoad("user:$userId") {
        val body = Api.raw("GET", "/api/profile/${enc(userId)}", emptyMap())
        Api.json.decodeFromJsonElement<PublicProfile>(Api.camelKeys(Api.json.parseToJsonElement(body)))
    }
    DetailScaffold(load.data?.title ?: "Profil") {
        LoadBox(load) { p ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding) {
                item {
                    Column(
                        Modifier.fillMaxWidth().padding(top = Spacing.xl),
                        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Avatar — photo if set, otherwise an initials circle.
                        if (p.avatarUrl != null) {
                            // A set avatar URL is drawn as a 72 dp circle.
                            RemoteImage(
                                p.avatarUrl,
                                Modifier.size(72.dp).clip(CircleShape),
                            )
                        } else {
                            // Without a URL, a circle of the same size shows the initials, so the
                            // layout does not shift between the two cases.
                            Box(
                                Modifier.size(72.dp).clip(CircleShape).background(c.fill),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    p.initials,
                                    color = c.textPrimary,
                                    fontSize = 26.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                p.title,
                                color = c.textPrimary,
                                style = NanoType.sectionTitle,
                            )
                            // verified is nullable, and comparing it to true treats null as not
                            // verified.
                            if (p.verified == true) {
                                Icon(
                                    Icons.Filled.Verified,
                                    contentDescription = "Verifierad",
                                    Modifier.size(18.dp),
                                    tint = c.accent,
                                )
                            }
                        }
                        // The role is shown only when non-empty, with its first character
                        // uppercased: "moderator" becomes "Moderator".
                        p.role?.takeIf { it.isNotEmpty() }?.let {
                            Text(
                                it.replaceFirstChar { ch -> ch.uppercase() },
                                color = c.textSecondary,
                                style = NanoType.meta,
                            )
                        }
                        // Trimming first means a bio made only of whitespace hides the text
                        // entirely.
                        val bio = p.bio?.trim()?.takeIf { it.isNotEmpty() }
                        if (bio != null) {
                            Text(
                                bio,
                                color = c.textPrimary,
                                style = NanoType.body,
                                textAlign = TextAlign.Center,
                            )
                        }
                        // This footer line is the same for every profile.
                        Text(
                            "Offentlig profil · forum & community",
                            color = c.textMuted,
                            style = NanoType.meta,
                        )
                    }
                }
            }
        }
    }
}

/*
 * Builds the forum screens. ForumScreen lists threads for the sport, a team or an article.
 * ThreadScreen shows one root post with its replies. Each keeps its own ForumVM instance, keyed by
 * route arguments. Both render posts with PostCard, which reads the like sets from the view model
 * to draw the heart and the count. Composer is shared: it keeps a per-key draft in DraftStore,
 * hides itself behind a sign-in prompt when signed out, and calls a suspend send. Failures show as
 * text under the field.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import se.dravanor.app.core.Auth
import se.dravanor.app.core.ForumPost
import se.dravanor.app.core.Time
import se.dravanor.app.core.userMessage

/** Sort chips: the `sort` sent to /api/forum/posts and its label. */
private val forumSorts = listOf("hot" to "Populärt", "new" to "Senaste")

/**
 * Forum list for the sport, a team or an article (empty arguments mean none). The composer for a
 * new thread sits on top of the list, since the tab bar floats over the bottom of this route.
 */
@Composable
fun ForumScreen(team: String?, article: String?) {
    // Empty strings are treated like missing arguments, so "" and null lead to the same view model
    // key and query.
    val teamSlug = team?.ifEmpty { null }
    val articleId = article?.ifEmpty { null }
    // Each team and article combination gets its own view model. For example, the plain sport
    // forum uses "forum:null:null".
    val vm: ForumVM = viewModel(key = "forum:$teamSlug:$articleId")
    val nav = LocalNav.current
    val c = Nano.colors
    // Keyed on sort only: it loads once on entry and again whenever a sort chip changes vm.sort.
    // The arguments are fixed for this view model through its key.
    LaunchedEffect(vm.sort) { vm.loadThreads(teamSlug, articleId) }

    DetailScaffold(if (articleId != null) "Diskussion" else "Forum") {
        PullToRefreshBox(vm.refreshing, onRefresh = { vm.loadThreads(teamSlug, articleId) }, modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(top = Spacing.sm, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(Spacing.sm),
            ) {
                item("composer") {
                    // The draft key holds both arguments, so each forum keeps its own unsent text;
                    // the plain forum uses "forum.new..". A null parent makes the post a new
                    // thread.
                    Composer("forum.new.${teamSlug.orEmpty()}.${articleId.orEmpty()}", "Starta en tråd…",
                        Modifier.padding(horizontal = Spacing.base)) { text -> vm.create(text, null, teamSlug, articleId) }
                }
                item("sort") { ChipRow(forumSorts, { it.second }, { vm.sort == it.first }) { vm.sort = it.first } }
                when {
                    // Loading wins over error. An error with threads already loaded keeps the old
                    // list on screen.
                    vm.loading -> items(5) { SkeletonRow() }
                    vm.error != null && vm.threads.isEmpty() -> item("error") {
                        EmptyState(Icons.Filled.CloudOff, "Kunde inte ladda forumet", vm.error, "Försök igen") { vm.loadThreads(teamSlug, articleId) }
                    }
                    vm.threads.isEmpty() -> item("empty") { EmptyState(Icons.Filled.Forum, "Inga trådar än", "Starta diskussionen ovan.") }
                    else -> items(vm.threads, key = { it.id }) { p ->
                        PostCard(p, vm, c, Modifier.padding(horizontal = Spacing.base)) { nav.navigate(Routes.thread(p.id)) }
                    }
                }
            }
        }
    }
}

/** One thread: the root post, its replies and a reply composer at the bottom. */
@Composable
fun ThreadScreen(id: String) {
    // One view model per thread id, so moving between threads does not mix state.
    val vm: ForumVM = viewModel(key = "thread:$id")
    val c = Nano.colors
    LaunchedEffect(id) { vm.loadThread(id) }

    DetailScaffold("Tråd") {
        // imePadding lifts the whole column, reply composer included, above the keyboard.
        Column(Modifier.fillMaxSize().imePadding()) {
            // weight(1f) lets the list take the height left over after the composer.
            PullToRefreshBox(vm.refreshing, onRefresh = { vm.loadThread(id) }, modifier = Modifier.weight(1f)) {
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(Spacing.base),
                    verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                ) {
                    val root = vm.thread
                    when {
                        vm.loading -> items(4) { SkeletonRow() }
                        // A null thread after loading means failure. The subtitle is vm.error and
                        // may be absent.
                        root == null -> item("missing") {
                            EmptyState(Icons.Filled.Forum, "Tråden kunde inte laddas", vm.error, "Försök igen") { vm.loadThread(id) }
                        }
                        else -> {
                            // The root is keyed by its id, and replies by theirs as well, so the
                            // root must not also appear among the replies.
                            item(root.id) { PostCard(root, vm, c) }
                            if (vm.replies.isNotEmpty()) item("replies-h") { SectionHeader("Svar") }
                            items(vm.replies, key = { it.id }) { r -> PostCard(r, vm, c, Modifier.padding(start = Spacing.xl)) }
                        }
                    }
                }
            }
            // The reply composer appears only once the root is loaded, because create needs the
            // root's teamSlug and articleId.
            vm.thread?.let { root ->
                Hairline()
                Composer("forum.reply.$id", "Skriv ett svar…",
                    Modifier.background(c.background).navigationBarsPadding().padding(horizontal = Spacing.base, vertical = Spacing.sm)) { text ->
                    vm.create(text, id, root.teamSlug, root.articleId)
                }
            }
        }
    }
}

@Composable
private fun PostCard(p: ForumPost, vm: ForumVM, c: NanoColors, modifier: Modifier = Modifier, onOpen: (() -> Unit)? = null) {
    val nav = LocalNav.current
    val liked = p.id in vm.liked
    Column(
        modifier.fillMaxWidth().nanoCard().then(if (onOpen != null) Modifier.clickable(onClick = onOpen) else Modifier).padding(Spacing.md),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // The author opens the public profile.
        Row(
            Modifier.clickable(enabled = p.authorId.isNotEmpty()) { nav.navigate(Routes.publicProfile(p.authorId)) },
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(Modifier.size(32.dp).clip(CircleShape).background(c.fill), contentAlignment = Alignment.Center) {
                Text(p.authorInitials, style = NanoType.label, color = c.textPrimary)
            }
            Text(p.authorName, style = NanoType.cardHeadline, color = c.textPrimary)
            // Time is dropped when it comes back empty, and "Fäst" is added only for pinned posts.
            val meta = listOfNotNull(Time.relative(p.createdAt).takeIf { it.isNotEmpty() }, "Fäst".takeIf { p.pinned })
            if (meta.isNotEmpty()) Text(meta.joinToString(" · "), style = NanoType.meta, color = c.textMuted)
        }
        Text(p.content, style = NanoType.body, color = c.textPrimary)
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.base), verticalAlignment = Alignment.CenterVertically) {
            // The loaded count plus the user's change since that load (ForumVM.toggleLike, likedAtLoad).
            Row(
                Modifier.clickable(onClickLabel = if (liked) "Ta bort gilla" else "Gilla") { vm.toggleLike(p.id) }.minTapTarget(),
                horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(if (liked) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, null,
                    Modifier.size(18.dp), tint = if (liked) c.breaking else c.textMuted)
                // For example, with likeCount 10 from a load when the post was already liked,
                // staying liked shows 10 and unliking shows 9. If it was not liked at load, liking
                // it shows 11.
                Text("${p.likeCount + (if (liked) 1 else 0) - (if (p.id in vm.likedAtLoad) 1 else 0)}", style = NanoType.statSmall, color = c.textSecondary)
            }
            // The reply count shows only for root posts; replies have a rootId and skip it.
            if (p.rootId == null) Row(horizontalArrangement = Arrangement.spacedBy(Spacing.xs), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.AutoMirrored.Filled.Chat, null, Modifier.size(18.dp), tint = c.textMuted)
                Text("${p.replyCount} svar", style = NanoType.statSmall, color = c.textSecondary)
            }
        }
    }
}

/**
 * Text field with a send button; the text is kept in DraftStore under [draftKey] until it is sent.
 * Signed out, it offers sign-in instead.
 */
@Composable
private fun Composer(draftKey: String, placeholder: String, modifier: Modifier = Modifier, send: suspend (String) -> Unit) {
    // The signed-out branch returns early, so the field, the draft and the send button exist only
    // when signed in.
    val c = Nano.colors
    val scope = rememberCoroutineScope()
    var showAuth by rememberSaveable { mutableStateOf(false) }
    // Keyed on draftKey, so moving to another forum or thread reloads that key's saved draft.
    var input by remember(draftKey) { mutableStateOf(DraftStore.load(draftKey).orEmpty()) }
    var sending by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    if (!Auth.signedIn) {
        Text(
            "Logga in för att skriva i forumet",
            style = NanoType.body,
            color = c.accent,
            modifier = modifier.fillMaxWidth().clickable { showAuth = true }.minTapTarget().padding(vertical = Spacing.sm),
        )
        // showAuth is saveable, so the open dialog survives rotation.
        if (showAuth) AuthDialog { showAuth = false }
        return
    }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
        Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.Bottom) {
            OutlinedTextField(
                value = input,
                onValueChange = { input = it; DraftStore.save(draftKey, it) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(Radius.lg),
                placeholder = { Text(placeholder) },
                maxLines = 5,
            )
            // Blank or whitespace-only text cannot be sent, and a send in flight blocks a second
            // one.
            val canSend = input.isNotBlank() && !sending
            Box(
                Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(if (canSend) c.textPrimary else c.fill)
                    .clickable(enabled = canSend, onClickLabel = "Skicka") {
                        // The text is trimmed when sent. The input and the draft are cleared only
                        // after send returns, so a failed send keeps both.
                        scope.launch {
                            sending = true; error = null
                            try {
                                send(input.trim())
                                input = ""; DraftStore.clear(draftKey)
                            } catch (e: CancellationException) {
                                // Cancellation is rethrown so a cancelled coroutine ends instead
                                // of showing as an error. It then also skips resetting sending.
                                throw e
                            } catch (e: Exception) {
                                error = e.userMessage()
                            }
                            // Reached after both success and ordinary failure, which enables the
                            // send button again.
                            sending = false
                        }
                    },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.ArrowUpward, "Skicka", tint = if (canSend) c.background else c.textMuted)
            }
        }
        error?.let { Text(it, style = NanoType.meta, color = c.breaking) }
    }
}

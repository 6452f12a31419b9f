/*
 * Builds three chat screens on one shared composable. AskScreen, PodcastChatScreen and
 * MatchChatScreen each fix an endpoint path, a JSON object of extra context, an access feature, a
 * draft key and Swedish copy, then hand them to ChatScreen. The podcast and match screens first
 * load their episode or fixture and show only a loading or empty state until it is found.
 * ChatScreen renders the messages of a ChatVM keyed by the draft key, keeps the composer draft in
 * DraftStore, and puts everything behind sign-in and the feature's plan check. extractTextDeltas
 * turns a buffered stream of data: lines into text-delta strings plus the unfinished remainder.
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.put
import se.dravanor.app.core.AccessFeature
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.PodcastEpisodeResponse
import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.SportStore

/**
 * Splits a streamed buffer into the text deltas of its complete `data:` lines and
 * returns them together with the unfinished trailing line.
 */
internal fun extractTextDeltas(buffer: String): Pair<List<String>, String> {
    // The last split element is whatever follows the final newline: it is empty when the buffer
    // ends in a newline, and otherwise it is a partial line that the caller must prepend to the
    // next chunk. For example, "data: {…}\ndata: {\"ty" yields one complete line and the rest
    // "data: {\"ty".
    val lines = buffer.split("\n")
    val rest = lines.lastOrNull() ?: ""
    val deltas = ArrayList<String>()
    for (line in lines.dropLast(1)) {
        // Lines without the data: prefix, such as blank separators, are ignored. A trailing
        // carriage return survives until trim removes it from the payload.
        if (!line.startsWith("data:")) continue
        val payload = line.removePrefix("data:").trim()
        // Empty payloads and the [DONE] sentinel carry no text, so they are skipped before JSON
        // parsing.
        if (payload.isEmpty() || payload == "[DONE]") continue
        // runCatching swallows parse failures, so one malformed line is dropped and the remaining
        // lines are still processed.
        runCatching {
            val obj = Api.json.parseToJsonElement(payload) as? JsonObject
            if (obj != null) {
                val type = (obj["type"] as? JsonPrimitive)?.content
                val delta = (obj["delta"] as? JsonPrimitive)?.content
                // Only objects whose type is "text-delta" and whose delta is a primitive count.
                // For example, {"type":"text-delta","delta":"Hej"} adds Hej, because content
                // returns the string without its quotes.
                if (type == "text-delta" && delta != null) deltas.add(delta)
            }
        }
    }
    return deltas to rest
}

/**
 * Shared scrolling chat shell used by AskScreen, PodcastChatScreen and MatchChatScreen.
 */
@Composable
private fun ChatScreen(
    title: String,
    path: String,
    extra: JsonObject,
    feature: AccessFeature,
    draftKey: String,
    introTitle: String,
    introText: String,
    suggestions: List<String>,
    placeholder: String,
    paywallTitle: String,
    paywallText: String,
) {
    // Keying the ViewModel by draftKey gives each chat, for example each podcast episode, its own
    // ChatVM instance within the owner's scope.
    val vm: ChatVM = viewModel(key = draftKey)
    val c = Nano.colors
    val listState = rememberLazyListState()

    LaunchedEffect(Unit) {
        // Runs once when the screen enters composition. It restores the saved draft only if the
        // ViewModel's input is still empty, so text kept in a surviving ViewModel is not
        // overwritten.
        if (vm.input.isEmpty()) DraftStore.load(draftKey)?.let { vm.input = it }
    }
    // Scroll to bottom whenever messages or streaming text grows so the answer is visible.
    LaunchedEffect(vm.messages.size, vm.messages.lastOrNull()?.text?.length) {
        // Index messages.size targets the last item. Once messages exist, the intro item is gone,
        // indices 0 to size−1 are messages, and index size is the trailing error item.
        if (vm.messages.isNotEmpty()) listState.animateScrollToItem(vm.messages.size)
    }

    DetailScaffold(title) {
        // Any failed condition shows the paywall card instead of the chat. The early return skips
        // the message list and the composer entirely.
        val allowed = Auth.signedIn && !vm.denied && feature.allowedFor(Auth.plan)
        if (!allowed) {
            Column(Modifier.padding(Spacing.base)) { PaywallCard(paywallTitle, paywallText) }
            return@DetailScaffold
        }

        Column(Modifier.fillMaxSize().imePadding()) {
        LazyColumn(
            modifier = Modifier.weight(1f),
            state = listState,
            contentPadding = PaddingValues(Spacing.base),
            verticalArrangement = Arrangement.spacedBy(Spacing.base),
        ) {
            // The intro and the suggestions appear only before the first message.
            if (vm.messages.isEmpty()) {
                item {
                    Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                        Icon(Icons.Filled.AutoAwesome, null, tint = c.accent,
                            modifier = Modifier.size(28.dp))
                        Text(introTitle, style = NanoType.sectionTitle, color = c.textPrimary)
                        Text(introText, style = NanoType.body, color = c.textSecondary)
                        // Tapping a suggestion first copies it into the input and then calls send,
                        // so the suggestion text is what gets sent.
                        suggestions.forEach { s ->
                            Text(s,
                                style = NanoType.body,
                                color = c.textPrimary,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(Radius.md))
                                    .background(c.surface)
                                    .clickable { vm.input = s; vm.send(path, extra, draftKey) }
                                    .minTapTarget()
                                    .padding(Spacing.md))
                        }
                    }
                }
            }
            items(vm.messages) { msg ->
                if (msg.isUser) {
                    Text(msg.text,
                        style = NanoType.body,
                        color = c.textSecondary,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(Radius.lg))
                            .background(c.surface)
                            .padding(Spacing.md))
                } else {
                    // An empty assistant message is drawn as an ellipsis, for example before its
                    // first text arrives.
                    Text(msg.text.ifEmpty { "…" },
                        style = NanoType.body,
                        color = c.textPrimary)
                }
            }
            // This item is always emitted, even when there is no error, which keeps index
            // messages.size valid as the scroll target above.
            item {
                vm.error?.let { Text(it, style = NanoType.meta, color = c.breaking) }
            }
        }

        Hairline()
        Row(
            Modifier
                .fillMaxWidth()
                .background(c.background)
                .navigationBarsPadding()
                .padding(horizontal = Spacing.base, vertical = Spacing.sm),
            horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Every keystroke also writes the draft under draftKey, which is what the load on
            // entry restores later.
            OutlinedTextField(
                value = vm.input,
                onValueChange = { vm.input = it; DraftStore.save(draftKey, it) },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(Radius.lg),
                placeholder = { Text(placeholder) },
                maxLines = 5,
            )
            // Input of only spaces, or a send still in progress, disables the button and greys the
            // icon.
            val canSend = vm.input.isNotBlank() && !vm.sending
            Box(
                Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(if (canSend) c.textPrimary else c.fill)
                    .clickable(enabled = canSend, onClickLabel = "Skicka") { vm.send(path, extra, draftKey) },
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.ArrowUpward,
                    "Skicka",
                    tint = if (canSend) c.background else c.textMuted)
            }
        }
        }
    }
}

// --------------------------------------------------------------------------------------------
// AskScreen  (/api/elite/chat)
// --------------------------------------------------------------------------------------------

@Composable
fun AskScreen() {
    // The title, intro and paywall copy all come from the currently active sport.
    val sport = SportStore.active
    ChatScreen(
        title = "${sport.productName} AI",
        path = "/api/elite/chat",
        extra = JsonObject(emptyMap()),
        feature = AccessFeature.GlobalAiChat,
        draftKey = "ai.composer",
        introTitle = "Fråga om ${sport.league}",
        introText = "Svar grundas i ${sport.productName}s aktuella matcher, statistik och egna artiklar.",
        suggestions = listOf(
            "Hur ser tabellen ut just nu?",
            "Vilka lag har bäst form?",
            "Sammanfatta dagens viktigaste nyheter.",
        ),
        placeholder = "Fråga ${sport.productName} AI",
        paywallTitle = "${sport.productName} AI ingår i PRO",
        paywallText = "Fråga om tabellen, matcher, spelare och dagens nyhetsläge med aktuell data.",
    )
}

// --------------------------------------------------------------------------------------------
// PodcastChatScreen  (/api/elite/podcast-chat)
// --------------------------------------------------------------------------------------------

@Composable
fun PodcastChatScreen(episodeId: String) {
    // The load is keyed per episode. It fetches raw JSON for the id, runs camelKeys over it,
    // decodes a PodcastEpisodeResponse and keeps only its episode.
    val episodeLoad = rememberLoad("podcast:$episodeId") {
        Api.json.decodeFromJsonElement<PodcastEpisodeResponse>(
            Api.camelKeys(Api.json.parseToJsonElement(
                Api.raw("GET", "/api/podcasts", mapOf("id" to episodeId)))),
        ).episode
    }
    val ep = episodeLoad.data
    // Until an episode is available, whether still loading or failed, LoadBox handles the state
    // with this empty-state fallback, and ChatScreen is never composed.
    if (ep == null) {
        DetailScaffold("Fråga om avsnittet") {
            LoadBox(episodeLoad) { EmptyState(icon = Icons.Filled.AutoAwesome, title = "Avsnittet kunde inte laddas") }
        }
        return
    }
    // The episode id travels to ChatScreen as extra context alongside each send.
    val extra = buildJsonObject {
        put("episodeId", episodeId)
    }
    // Up to two team questions between the fixed suggestions, capped at four.
    val contextual = ep.contextTeams.take(2).map { "Vad sa de om ${it}?" }
    // Worked example: three context teams give the summary prompt, two team questions and the
    // transfers prompt, four items in all. With no teams there are just two suggestions.
    val suggestions = listOf(
        "Sammanfatta avsnittet kort.",
    ) + contextual + listOf("Nämndes några transfers?")
    ChatScreen(
        title = "Fråga om avsnittet",
        path = "/api/elite/podcast-chat",
        extra = extra,
        feature = AccessFeature.PodcastAiChat,
        draftKey = "podcastchat.$episodeId",
        introTitle = "Fråga om avsnittet",
        introText = ep.title,
        suggestions = suggestions.take(4),
        placeholder = "Vad sa de om…?",
        paywallTitle = "AI-assistenten ingår i PRO",
        paywallText = "Uppgradera för att fråga om avsnittet.",
    )
}

// --------------------------------------------------------------------------------------------
// MatchChatScreen  (/api/match/chat)
// --------------------------------------------------------------------------------------------

@Composable
fun MatchChatScreen(fixtureId: Long) {
    // The whole scores list is loaded under the shared key "scores", not a per-fixture request.
    val scoresLoad = rememberLoad("scores") {
        Api.json.decodeFromJsonElement<List<ScoreItem>>(
            Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", "/api/scores", emptyMap()))))
    }
    // The fixture is picked from the full scores list. If it is absent, the loaded list shows
    // that the match could not be loaded.
    val m = scoresLoad.data?.firstOrNull { it.id == fixtureId }
    // The same fallback covers both a load still in progress and a loaded list that lacks this
    // fixture id.
    if (m == null) {
        DetailScaffold("Matchchat") {
            LoadBox(scoresLoad) { EmptyState(icon = Icons.Filled.AutoAwesome, title = "Matchen kunde inte laddas") }
        }
        return
    }
    // The extra context gives the chat endpoint the teams, status and kickoff without a separate
    // fixture lookup.
    val extra = buildJsonObject {
        put("fixtureId", m.id)
        put("homeTeam", m.home.name)
        put("awayTeam", m.away.name)
        put("status", m.status)
        put("kickoff", m.startingAt)
        // A score is added only when both sides have one, joined by an en dash: home 2 and away 1
        // give "2–1".
        m.scoreHome?.let { h -> m.scoreAway?.let { a -> put("score", "$h–$a") } }
    }
    // The empty suggestion list means the intro shows only the icon, the title and the text.
    ChatScreen(
        title = "${m.home.name} – ${m.away.name}",
        path = "/api/match/chat",
        extra = extra,
        feature = AccessFeature.AiChat,
        draftKey = "matchchat.$fixtureId",
        introTitle = "Matchchat",
        introText = "Fråga om matchbild, händelser, spelare och vad siffrorna betyder.",
        suggestions = emptyList(),
        placeholder = "Fråga om matchen",
        paywallTitle = "Matchchatten ingår i PRO och Elite",
        paywallText = "Ställ frågor om matchen och få svar grundade i matchens data.",
    )
}

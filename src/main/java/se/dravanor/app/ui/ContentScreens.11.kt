package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.serialization.builtins.nullable
import java.util.concurrent.CancellationException
import se.dravanor.app.core.Api
import se.dravanor.app.core.PodcastEpisode
import se.dravanor.app.core.SearchResponse
import se.dravanor.app.core.userMessage

@Composable
private fun SearchField(value: String, placeholder: String, autoFocus: Boolean = false, onChange: (String) -> Unit) {
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.base, vertical = Spacing.sm),
        placeholder = { Text(placeholder) },
        leadingIcon = { Icon(NanoIcons.Search, null) },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions.Default,
        singleLine = true,
        shape = CircleShape
    )
}

@Composable
fun SearchScreen() {
    val nav = LocalNav.current
    val c = Nano.colors
    var query by rememberSaveable { mutableStateOf("") }
    var result by remember { mutableStateOf<SearchResponse?>(null) }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // Each change of query cancels the running effect, so only the latest text is ever searched or
    // allowed to write state.
    LaunchedEffect(query) {
        val q = query.trim()
        if (q.isEmpty()) {
            result = null
            return@LaunchedEffect
        }
        // Vänta en stund så att inte varje tangenttryck blir ett anrop.
        delay(300)
        loading = true
        error = null
        // The previous result stays set while a new search runs, so old hits remain visible until
        // the new ones arrive.
        try {
            val body = Api.raw("GET", "/api/search", mapOf("q" to q))
            // The nullable serializer lets a JSON null body decode to a null result, which renders
            // nothing.
            result = Api.json.decodeFromJsonElement(
                SearchResponse.serializer().nullable,
                Api.camelKeys(Api.json.parseToJsonElement(body))
            )
        } catch (e: CancellationException) {
            // Cancellation must be rethrown so a superseded search ends quietly instead of
            // surfacing as an error banner.
            throw e
        } catch (e: Exception) {
            error = e.userMessage()
        }
        loading = false
    }

    DetailScaffold("Sök") {
        SearchField(query, "Sök person, organisation, sport, ort, idé, poddavsnitt eller begrepp") { query = it }
        when {
            // This is checked first because an empty query only resets result inside the effect,
            // which may not have run yet.
            query.trim().isEmpty() -> {
                Box(Modifier.fillMaxWidth().padding(Spacing.base)) { Text("Skriv minst ett tecken.") }
            }
            // The spinner is shown only before the first result, so later searches do not blank
            // the list.
            loading && result == null -> Loading()
            // Error comes before result, so a failed search hides stale hits instead of showing
            // them.
            error != null -> { Spacer(Modifier.height(Spacing.base)); ErrorBanner(error!!); Spacer(Modifier.height(Spacing.base)) }
            result == null -> Unit
            // Branch order sets priority: an agent answer wins over prompts, and prompts win over
            // the result list.
            result!!.agentAnswer != null -> {
                Column(Modifier.padding(Spacing.base), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    // Paragraphs are split on blank lines, and whitespace-only pieces are dropped.
                    result!!.agentAnswer!!.split("\n\n").filter { it.trim().isNotEmpty() }.forEach { p ->
                        Text(renderInline(p), fontFamily = Inter)
                    }
                    // The query is encoded because it becomes a route argument.
                    Button(onClick = { nav.navigate("chat?initialQuery=${query.trim().urlEnc()}") }, modifier = Modifier.fillMaxWidth()) {
                        Text("Fortsätt i DravaNor Chat")
                    }
                }
            }
            result!!.prompts.isNotEmpty() -> {
                Column(Modifier.padding(Spacing.base)) {
                    result!!.prompts.forEach { Text("Ledtråd: $it") }
                    Button(onClick = { nav.navigate("chat?initialQuery=${query.trim().urlEnc()}") }) { Text("Fortsätt i DravaNor Chat") }
                }
            }
            result!!.results.isEmpty() -> {
                // Ingen träff: ledtråd istället för en tom sida.
                Column(Modifier.padding(Spacing.base), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                    Text("Inga träffar. Prova DravaNor Chat för grundligare research.", color = c.muted)
                    Button(onClick = { nav.navigate("chat?initialQuery=${query.trim().urlEnc()}") }) {
                        Icon(NanoIcons.Chat, null, modifier = Modifier.size(16.dp))
                        Spacer(Modifier.width(6.dp))
                        Text("Starta i chatten")
                    }
                }
            }
            else -> Column(Modifier.padding(horizontal = Spacing.base), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                MetaRow(Modifier, info("Sök", "Sökningen matchar namn, organisation, ort, sport, idé, begrepp, avsnitt, rapporter och projekt. Bredare research hör hemma i chatten.", c)) {
                    MetaLabel("${result!!.results.size} svar")
                }
                result!!.results.forEachIndexed { i, r ->
                    val clicked: () -> Unit = {
                        val section = r.sectionId
                        val loneId = r.id
                        when {
                            r.kind == "project" -> { future("/projekt?kategori=sportset&id=$loneId"); Unit }
                            r.kind == "report" -> { future("/projekt?kategori=rapport&id=$loneId"); Unit }
                            // A podcast hit that is not a PodcastEpisode does nothing on click.
                            r.kind == "podcast" -> { (r as? PodcastEpisode)?.let { future("/poddavsnitt?id=${it.id}") }; Unit }
                            // Person and organisation hits without an id open the list page
                            // instead of href.
                            section == "persons" && loneId == null -> { future("/personer"); Unit }
                            section == "orgs" && loneId == null -> { future("/organisationer"); Unit }
                            else -> { nav.navigate(r.href); Unit }
                        }
                    }
                    AppCard(modifier = Modifier.zIn(i), onCardClick = clicked) {
                        Column(verticalArrangement = Arrangement.spacedBy(Spacing.xs)) {
                            Text(r.sectionLabel, fontSize = Type.mini, fontWeight = FontWeight.W600, letterSpacing = Type.smallLs, color = c.accent)
                            Text(r.name, fontFamily = Inter, fontWeight = FontWeight.W600)
                            Text(r.description, fontSize = Type.xs, color = c.muted)
                            if (r.matchLabels.isNotEmpty()) {
                                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                    r.matchLabels.forEach { Badge(it) }
                                }
                            }
                        }
                        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                            Icon(NanoIcons.ChevronRight, null, tint = c.faint, modifier = Modifier.size(Type.sm))
                        }
                    }
                }
            }
        }
    }
}

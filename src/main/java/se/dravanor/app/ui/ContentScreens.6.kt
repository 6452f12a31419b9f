package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.dravanor.app.core.AnalysisDetailResponse
import se.dravanor.app.core.AnalysisListResponse
import se.dravanor.app.core.Api

@Composable
fun AnalysesScreen() {
    val nav = LocalNav.current; val c = Nano.colors
    // With no remember key, the same loader is kept across recompositions.
    val load = rememberLoad("analyses", remember {
        suspend {
            // Response keys go through Api.camelKeys before decoding, so the serializer fields
            // must match the converted names, not the raw JSON.
            Api.json.decodeFromJsonElement(AnalysisListResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", "/api/analyses", mapOf())))).analyses
        }
    })
    DetailScaffold("Matchanalyser") {
        LoadBox(load) { items ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 120.dp)) {
                // An empty list shows this single placeholder item instead of rows.
                if (items.isEmpty()) item { EmptyState("📊", "Inga analyser än", "AI-analys visas när du spelat matcher med detaljerad stats.") }
                // Rows are keyed by id, so ids must be unique; LazyColumn throws on duplicate
                // keys.
                items(items, key = { it.id }) { item ->
                    Column(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp).clip(RoundedCornerShape(14.dp)).background(c.s2).border(1.dp, c.bd, RoundedCornerShape(14.dp)).clickable { nav.navigate("analysis/${item.id}") }.padding(14.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                Text(item.title, fontWeight = FontWeight.Bold, color = c.fg)
                                Text(item.date, fontSize = 12.sp, color = c.mt)
                            }
                            RatingStars(item.rating, size = 12)
                        }
                        Text(item.topAction, fontSize = 12.sp, color = c.ac, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(top = 4.dp))
                        SportLabel(item.sport, null, Modifier.padding(top = 4.dp))
                    }
                }
            }
        }
    }
}

@Composable
fun AnalysisDetailScreen(id: String) {
    val c = Nano.colors
    // The load key and the remembered loader both depend on id, so opening another analysis builds
    // a new loader instead of reusing the previous one.
    val load = rememberLoad("analysis:$id", remember(id) {
        // This uses the same path as the list and selects one analysis only through the "id" query
        // parameter.
        suspend { Api.json.decodeFromJsonElement(AnalysisDetailResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", "/api/analyses", mapOf("id" to id))))) }
    })
    DetailScaffold("Matchanalys") {
        LoadBox(load) { d ->
            Column(Modifier.verticalScroll(rememberScrollState()).padding(bottom = 120.dp)) {
                SportLabel(d.sport, null, Modifier.padding(12.dp))
                // Skor färgas efter utfall (vinst / förlust / lika).
                val scoreColor = when {
                    d.result == "Win" -> c.ac
                    // Both "Lose" and "Loss" count as a loss. Matching is case-sensitive, and any
                    // other value, including empty, keeps the default colour.
                    d.result == "Lose" || d.result == "Loss" -> c.er
                    else -> c.fg
                }
                // The result label is shown only when the text is non-empty.
                Card { Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) { Text(d.score, fontSize = 22.sp, fontWeight = FontWeight.Black, color = scoreColor, modifier = Modifier.weight(1f)); if (d.result.isNotEmpty()) Text(d.result, fontWeight = FontWeight.Bold, color = c.mt) } }
                Card { Text("Sammanfattning", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = c.mt)
                    Text(d.summary, fontSize = 13.sp, color = c.fg) }
                Card { Text("💡 LÄRDOMAR", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = c.mt)
                    d.insights.forEach { ins -> Text("•  ${ins.text}", fontSize = 13.sp, color = c.fg, modifier = Modifier.padding(vertical = 2.dp)) } }
                Card { Text("Nästa session", fontSize = 14.sp, fontWeight = FontWeight.Bold, color = c.mt)
                    Text(d.suggestion, fontSize = 13.sp, color = c.gl) }
            }
        }
    }
}

package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.os.bundleOf
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.R
import se.dravanor.app.core.Api
import se.dravanor.app.core.ScoutPlayerRow
import se.dravanor.app.core.ScoutPoolResponse

@Composable
fun ScoutScreen() {
    val nav = LocalNav.current
    val c = Nano.colors
    // The same key names the load and is passed as "key" to the player profile screen.
    val key = "scout"
    val load = rememberLoad(key) {
        val body = Api.raw("GET", "/api/scout", emptyMap())
        val resp = Api.json.decodeFromJsonElement<ScoutPoolResponse>(Api.camelKeys(Api.json.parseToJsonElement(body)))
        // Only players with at least 300 minutes played are listed
        resp.pool.filter { it.minutes >= 300 }
            .sortedWith(compareByDescending<ScoutPlayerRow> { it.engagementScore }.thenByDescending { it.minutes })
    }
    // Saveable, so the search text survives configuration changes.
    var query by rememberSaveable { mutableStateOf("") }

    DetailScaffold("Scout") {
        if (load.denied) {
            Column(Modifier.padding(Spacing.base)) {
                PaywallCard("Scout Mode", "Filtrera och jämför spelare mot ligan. Kräver PRO eller Elite.")
            }
            // Returning here means users without access see only the paywall card, with no search
            // field or list.
            return@DetailScaffold
        }
        Column {
            SearchField(query, "Sök spelare eller lag") { query = it }
            LoadBox(load) { all ->
                val list = all.filter {
                    // A blank query shows every loaded player. Otherwise the query matches name or
                    // team, ignoring case. Filtering keeps the score-then-minutes order from the
                    // load.
                    query.isBlank() || it.name.contains(query, true) || it.team.contains(query, true)
                }
                LazyColumn {
                    // Scores under 10 ask Fmt.number for two digits, higher scores for one.
                    items(list) { p ->
                        NavRow(
                            title = p.name,
                            modifier = Modifier
                                .clickable { nav.navigate(R.id.playerProfileFragment, bundleOf("key" to key, "name" to p.name)) }
                                .padding(horizontal = Spacing.base),
                            subtitle = "${p.team} · ${p.position} · ${p.minutes}min · score ${Fmt.number(p.engagementScore, if (p.engagementScore < 10) 2 else 1)}",
                        )
                    }
                }
            }
        }
    }
}

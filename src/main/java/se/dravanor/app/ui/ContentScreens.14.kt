package se.dravanor.app.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import se.dravanor.app.core.ScoutPlayerRow

@Composable
private fun BoxScope.scoutResults(
    all: List<ScoutPlayerRow>,
    query: String,
    c: NanoColors,
    nav: NavController,
) {
    // Surrounding spaces are ignored, and a blank query shows every row unfiltered.
    val q = query.trim()
    // The match is case-insensitive and hits on either player name or team name.
    val results =
        if (q.isEmpty()) all
        else all.filter { it.fullname.contains(q, true) || it.teamName.contains(q, true) }
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 120.dp)) {
        if (results.isEmpty()) item {
            // The heading tells "no data at all" apart from "filter matched nothing".
            EmptyState(Icons.Filled.TravelExplore,
                if (q.isEmpty()) "Ingen scout-data" else "Inga träffar",
                "Spelare med minst 300 spelade minuter visas här.")
        }
        // Keys must be unique, since LazyColumn throws on a duplicate key, so each playerId may
        // appear only once in results.
        items(results, key = { it.playerId }) { ScoutPlayerRowItem(it, nav, c) }
    }
}

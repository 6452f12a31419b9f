package se.dravanor.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.URLEncoder
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.ApiError
import se.dravanor.app.core.PlayerProfileResponse

@Composable
fun PlayerScreen(idOrSlug: String, name: String) {
    val nav = localNav.current
    val c = Nano.colors
    // The key includes idOrSlug, so opening a different player starts a fresh load instead of
    // reusing the previous result.
    val load = rememberLoad(key = "player:$idOrSlug") {
        try {
            // URLEncoder encodes form-style and turns spaces into "+", which a path segment would
            // not read as a space, so they become "%20": "Anna Berg" gives "Anna%20Berg".
            val body = Api.raw("GET", "/api/player/${URLEncoder.encode(idOrSlug, "UTF-8").replace("+", "%20")}", emptyMap())
            Api.json.decodeFromJsonElement<PlayerProfileResponse>(Api.camelKeys(Api.json.parseToJsonElement(body)))
        }
        catch (e: ApiError.Http) {
            // A missing player shows an empty profile instead of an error
            if (e.code == 404) return@rememberLoad PlayerProfileResponse()
            // Any HTTP status other than 404 still reaches LoadGate as an error.
            throw e
        }
    }
    val prof = load.data
    // The title uses the passed name, then "Spelare", until the profile has a fullname.
    DetailScaffold(prof?.player?.fullname ?: name.ifEmpty { "Spelare" }) {
        LoadGate(load) {
            val prof = load.data
            Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
                // With no team id, onTeam is null, so the header has no team action.
                TeamHeader(prof?.player?.fullname ?: "", prof?.team?.shortname ?: prof?.team?.fullname ?: "",
                    prof?.squadName ?: "", c,
                    onTeam = prof?.team?.id?.let { { nav.go(Screen.TeamDetail(it.toString(), prof?.team?.shortname ?: "")) } })
                Spacer(Modifier.height(14.dp))
                val st = prof?.stats
                val rows = listOf(
                    "Matcher" to (prof?.matchesTotal?.toString() ?: "—"),
                    "Set vunna/spela" to (st?.setsPlayed?.toString() ?: "—"),
                    "Poäng vunna/spela" to (st?.pointsPlayed?.toString() ?: "—"),
                )
                rows.forEachIndexed { i, e ->
                    Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(e.first, modifier = Modifier.weight(1f), fontSize = 14.sp, color = c.text)
                        Text(e.second, color = c.muted, fontSize = 13.sp)
                    }
                    if (i < rows.lastIndex) HorizontalDivider(color = c.border)
                }
                // A single season adds nothing beyond the totals, so the list needs at least two.
                if ((prof?.history?.size ?: 0) > 1) {
                    Text("SÄSONGER", color = c.muted, fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(top = 14.dp, bottom = 8.dp))
                    prof?.history?.forEachIndexed { i, h ->
                        val r1 = "–${h.opponentShort ?: "?"} · ${h.wonSets}–${h.lostSets} · ${h.wonPoints}–${h.lostPoints}"
                        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                            // A round of zero or null is left out of the label.
                            Text("P${h.kind ?: ""}${if ((h.round ?: 0) > 0) " R${h.round}" else ""}", color = c.muted, fontSize = 12.sp, modifier = Modifier.weight(1f))
                            // Equal sets count as a loss colour.
                            Text(r1, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, color = if (h.wonSets > h.lostSets) c.won else c.lost)
                        }
                        if (i < (prof?.history?.lastIndex ?: 0)) HorizontalDivider(color = c.border)
                    }
                }
            }
        }
    }
}

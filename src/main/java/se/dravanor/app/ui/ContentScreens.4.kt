package se.dravanor.app.ui

import android.media.MediaPlayer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import se.dravanor.app.core.DailyEpisode
import se.dravanor.app.core.DailyResponse
import se.dravanor.app.core.SportStore

// Lazy list items of the daily episode view: the empty state, the episode header,
// the paywall or player controls, the chapter list and a closing note.

private fun LazyListScope.dailyItems(
    ep: DailyEpisode?,
    res: DailyResponse,
    product: String,
    c: NanoColors,
    scope: CoroutineScope,
    preparing: MutableState<Boolean>,
    playing: MutableState<Boolean>,
    player: MutableState<MediaPlayer?>,
    audioError: MutableState<String?>,
) {
    item {
        when {
            ep == null -> EmptyState(
                Icons.Filled.Headphones,
                "Första avsnittet kommer snart",
                "$product Daily publiceras efter redaktionell granskning.",
            )
            else -> Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                Eyebrow(Icons.Filled.Headphones, "$product Daily")
                Text(ep.title, color = c.textPrimary, style = NanoType.displayTitle.copy(fontSize = 28.sp, lineHeight = 33.sp))
                // Whole minutes by integer division, never below 1: 45 s shows "~1 min" and 150 s
                // shows "~2 min". A null duration leaves this part out.
                val dur = ep.durationSec?.let { "~${maxOf(it / 60, 1)} min" }
                // Null parts are dropped before joining, so a lone date or duration shows without
                // a separator.
                Text(listOfNotNull(ep.episodeDate, dur).joinToString(" · "), color = c.textSecondary, style = NanoType.meta)
            }
        }
    }
    // Without an episode the list holds only the empty state.
    if (ep != null) {
        // Player controls and the paywall are mutually exclusive, chosen by access.
        if (res.access.unlocked) {
            item { dailyPlayerControls(c, scope, ep, preparing, playing, player, audioError) }
        } else {
            item { PaywallCard("$product Daily ingår i PRO och Elite", "Lyssna på hela morgonbriefen och alla kapitel.") }
        }
        // Chapters are listed even behind the paywall. Each row can be tapped to seek only while a
        // player exists.
        if (ep.chapterMarkers.isNotEmpty()) {
            item {
                Column {
                    Text("KAPITEL", color = c.textMuted, style = NanoType.label, modifier = Modifier.padding(bottom = Spacing.xs))
                    ep.chapterMarkers.forEach { ch ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(enabled = player.value != null) { seekToChapter(ch, player) }
                                .minTapTarget()
                                .padding(vertical = Spacing.sm),
                            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Times are shown as m:ss with seconds zero-padded and minutes
                            // unbounded, e.g. 125 s gives "2:05" and 3725 s gives "62:05".
                            val mm = ch.startSec / 60
                            val ss = ch.startSec % 60
                            Text("$mm:${"%02d".format(ss)}", color = c.accent, style = NanoType.statSmall, modifier = Modifier.width(48.dp))
                            Text(ch.label, color = c.textPrimary, style = NanoType.body)
                        }
                        Hairline()
                    }
                }
            }
        }
        item { Text("Originalbrief från ${SportStore.active.productName}. Ett nytt avsnitt publiceras efter granskning.", color = c.textMuted, style = NanoType.meta) }
    }
}

package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.dravanor.app.core.PlayerProfileMatch
import se.dravanor.app.core.StatsGating

// This file is an excerpt of the screen file's top-level declarations. It shows the
// match history row.
// Other members of the screen file, declared elsewhere:
// fun PlayerScreen(idOrSlug: String, name: String)
// fun Section(title: String, content: @Composable () -> Unit)
// fun PlayerHeader(player: PlayerProfilePlayer, teamName: String)
// fun MetricBar(metric: PlayerProfileMetric)
// fun PerformanceChart(series: List<PlayerProfileMatch>)

@Composable
private fun MatchHistoryRow(m: PlayerProfileMatch, onClick: () -> Unit) {
    val c = Nano.colors
    // clickable comes before padding, so the padded area is tappable too.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .minTapTarget()
            .padding(horizontal = Spacing.base, vertical = Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        // The fixed 52.dp width keeps the kickoff column aligned from row to row.
        Text(m.formattedKickoff, style = NanoType.meta, color = c.textMuted, modifier = Modifier.width(52.dp))
        // weight(1f) takes the remaining width, which keeps the rating pinned at the end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                m.matchupLabel,
                style = NanoType.cardHeadline.copy(fontSize = 15.sp),
                color = c.textPrimary, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // Minutes are always shown, while goals and assists appear only when above zero, and
            // xG appears only when present and accepted by StatsGating.shouldShow. For example, 90
            // minutes, 1 goal, 0 assists and xG 0.43 give "90' · 1 mål · 0.43 xG". The number is
            // formatted in the default locale.
            Text(
                listOfNotNull(
                    "${m.minutesPlayed}'",
                    if (m.goals > 0) "${m.goals} mål" else null,
                    if (m.assists > 0) "${m.assists} assist" else null,
                    m.xg?.takeIf { StatsGating.shouldShow(it) }?.let { "%.2f xG".format(it) },
                ).joinToString(" · "),
                style = NanoType.meta, color = c.textSecondary,
            )
        }
        // Match rating, shown only when positive; 7.0 and above is highlighted in accent.
        m.rating?.takeIf { it > 0 }?.let { rating ->
            Text(
                "%.1f".format(rating),
                style = NanoType.statSmall,
                color = if (rating >= 7.0) c.accent else c.textPrimary,
                textAlign = TextAlign.End,
            )
        }
    }
}

package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.PlayerProfileMetric

// ─────────────────────────────────────────────────────────────────────────────
// MetricBar — labelled bar in percentilfärg, procent-dot till höger
// ─────────────────────────────────────────────────────────────────────────────

@Composable
private fun MetricBar(metric: PlayerProfileMetric) {
    val c = Nano.colors
    val p = metric.percentile
    // Bands are checked from the top: 70 and above is accent, 40 up to below 70 is amber, anything
    // lower is breaking.
    val color = when {
        p >= 70 -> c.accent
        p >= 40 -> Color(0xFFE08A00)
        else    -> c.breaking
    }
    Column(
        verticalArrangement   = Arrangement.spacedBy(6.dp),
        horizontalAlignment   = Alignment.Start,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The weighted label pushes the value and percentile to the right edge.
            Text(
                text     = metric.label,
                style    = NanoType.meta,
                color    = c.textSecondary,
                modifier = Modifier.weight(1f),
            )
            Text(
                text  = metric.formattedValue,
                style = NanoType.statSmall,
                color = c.textPrimary,
            )
            Text(
                text  = " · ${metric.formattedPercentile}",
                style = NanoType.meta,
                color = color,
            )
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(CircleShape)
                .background(c.fill)
        ) {
            // The fill is clipped on its own so its right end stays rounded at any width.
            Box(
                modifier = Modifier
                    .fillMaxWidth(fraction = (p.coerceIn(0.0, 100.0) / 100.0).toFloat())
                    .height(6.dp)
                    .clip(CircleShape)
                    .background(color)
            )
        }
    }
}

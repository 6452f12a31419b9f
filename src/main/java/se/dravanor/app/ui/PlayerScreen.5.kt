package se.dravanor.app.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.PlayerProfileMatch
import se.dravanor.app.core.StatsGating

// Shows xG bars with goal markers when any xG is shown, otherwise a rating line;
// nothing is drawn without xG and with fewer than two ratings.
@Composable
private fun PerformanceChart(series: List<PlayerProfileMatch>) {
    val hasXg = series.any { StatsGating.shouldShow(it.xg) }
    val c = Nano.colors
    val ratings = series.mapNotNull { it.rating }
    if (!hasXg && ratings.size < 2) return
    val n = series.size
    val title = if (hasXg) "xG per match — senaste $n" else "Form per match — senaste $n"
    val summary = if (hasXg) "xG per match för de senaste $n matcherna"
        else "Betyg per match för de senaste $n matcherna"
    Section(title) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(170.dp)
                .nanoCard()
                .padding(Spacing.base)
                .semantics { contentDescription = summary },
        ) {
            val w = size.width
            val h = size.height
            // The early return guarantees n ≥ 1, so this never divides by zero.
            val step = w / n
            listOf(0f, 0.5f, 1f).forEach { f ->
                drawLine(c.border.copy(alpha = 0.5f), Offset(0f, h * f), Offset(w, h * f), 1f)
            }
            if (hasXg) {
                // Goals share the xG scale so goal markers stay inside the chart. The 1.0 floor
                // keeps an all-zero series from dividing by zero, and ×1.1 leaves headroom.
                // Example: max xG 0.4 and 2 goals give max(0.4, 2, 1)·1.1 = 2.2, so a 2-goal
                // marker sits about 9% below the top.
                val maxVal = maxOf(series.maxOf { it.xg ?: 0.0 }, series.maxOf { it.goals }.toDouble(), 1.0).toFloat() * 1.1f
                series.forEachIndexed { i, g ->
                    val left = i * step + step * 0.2f
                    val barW = step * 0.6f
                    val xg = g.xg?.takeIf { StatsGating.shouldShow(it) }
                    if (xg != null) {
                        val barH = h * (xg.toFloat() / maxVal)
                        drawRoundRect(c.accent.copy(alpha = 0.7f), Offset(left, h - barH), Size(barW, barH), CornerRadius(4.dp.toPx()))
                    }
                    if (g.goals > 0) {
                        drawCircle(c.textPrimary, radius = 4.5.dp.toPx(), center = Offset(i * step + step / 2f, h - h * (g.goals / maxVal)))
                    }
                }
            } else {
                // Padding by 0.5 on each side keeps rMax − rMin ≥ 1, even when every rating is
                // equal. Example: ratings 7.0 and 7.0 give a range of 6.5–7.5, and both points sit
                // mid-height.
                val rMin = (ratings.min() - 0.5).toFloat()
                val rMax = (ratings.max() + 0.5).toFloat()
                // Unrated matches keep their slot index i, so later points stay at their match's
                // x, and the line joins across the gap.
                val pts = series.mapIndexedNotNull { i, g ->
                    val r = g.rating ?: return@mapIndexedNotNull null
                    Triple(Offset(i * step + step / 2f, h - h * ((r.toFloat() - rMin) / (rMax - rMin))), g.goals > 0, r)
                }
                val path = Path().apply { pts.forEachIndexed { idx, p -> if (idx == 0) moveTo(p.first.x, p.first.y) else lineTo(p.first.x, p.first.y) } }
                drawPath(path, c.accent, style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round))
                pts.forEach { (pt, hasGoal) -> drawCircle(if (hasGoal) c.textPrimary else c.accent, radius = if (hasGoal) 4.5.dp.toPx() else 3.dp.toPx(), center = pt) }
            }
        }
    }
}

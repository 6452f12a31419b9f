package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.dravanor.app.core.AnalysisDetailResponse
import se.dravanor.app.core.Time

private val listPadding = PaddingValues(0.dp)

/**
 * Shows one analysis. When the full body is withheld, a preview and an upsell item take its place.
 */
@Composable
private fun AnalysisDetailScreen(load: Loader<AnalysisDetailResponse>) {
    val c = LocalNanoColors.current
    LoadBox(load) { res ->
        val a = res.analysis
        LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding,
            verticalArrangement = Arrangement.spacedBy(Spacing.xl)) {
            item {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                    Eyebrow(Icons.Filled.AutoAwesome, "Nano AI · Matchanalys")
                    Text(a.title, color = c.textPrimary, style = NanoType.displayTitle.copy(fontSize = 28.sp, lineHeight = 33.sp))
                    // The date is dropped when formatting yields an empty string, so no stray " ·
                    // " is left. With no match name either, the line is empty.
                    Text(
                        text = listOfNotNull(a.matchName, Time.format(a.playedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() })
                            .joinToString(" · "),
                        color = c.textSecondary,
                        style = NanoType.meta,
                    )
                }
            }
            item {
                InfoCard {
                    Eyebrow(Icons.Filled.AutoAwesome, "Sammanfattning")
                    Text(a.summary, color = c.textPrimary, style = NanoType.body)
                }
            }
            // A non-null body is always shown in full, even when hasProtectedContent is set. The
            // preview and upsell appear only when the body is null and the content is protected.
            // When neither holds, nothing sits between the summary and the comparisons.
            if (a.body != null) {
                item {
                    // Only the full body is selectable; the preview is not.
                    SelectionContainer {
                        Text(a.body, color = c.textPrimary,
                            style = NanoType.body.copy(lineHeight = 26.sp))
                    }
                }
            } else if (a.hasProtectedContent) {
                // The preview is optional, but the upgrade sheet below is added either way.
                a.bodyPreview?.let { preview ->
                    item {
                        Text(preview, color = c.textSecondary, style = NanoType.body)
                    }
                }
                item { UpgradeSheet() }
            }
            // The heading is emitted only together with at least one comparison row.
            if (a.comparisons.isNotEmpty()) {
                item {
                    Text(
                        text = "JÄMFÖRT MED SENASTE 3 MATCHERNA",
                        color = c.textMuted,
                        style = NanoType.label,
                    )
                }
                items(a.comparisons) { comparison ->
                    InfoCard {
                        ComparisonRow(comparison, c)
                    }
                }
            }
        }
    }
}

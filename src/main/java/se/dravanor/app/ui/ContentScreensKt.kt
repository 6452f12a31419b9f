package se.dravanor.app.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import se.dravanor.app.core.ArticleDetailResponse
import se.dravanor.app.core.Time

// Builds the article screen's content: a lazy list of header, body, paywall, source and discussion items.
@Composable
fun articleScreenContent(load: Loader<ArticleDetailResponse>, c: NanoColors, context: Context, nav: NavController) =
    LoadBox(load) { res ->
        val a = res.article
        // Standard preview information, then the actual content or source link.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding, verticalArrangement = Arrangement.spacedBy(Spacing.xl)) {
            // Title, then source/date/read time as small information on one line.
            item {
                Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
                    Text(a.title, style = NanoType.displayTitle.copy(fontSize = 28.sp, lineHeight = 33.sp), color = c.textPrimary)
                    // Each part is dropped when missing or empty, so the separators never double
                    // up. For example, an empty source name with content gives only the date and
                    // "ca N min". The read time appears only when content exists.
                    val meta = listOf(a.sourceName.takeIf { it.isNotEmpty() }, Time.format(a.publishedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() },
                        a.content?.let { "ca ${readMinutes(it)} min" }).filterNotNull()
                    Text(meta.joinToString(" · "), style = NanoType.meta, color = c.textSecondary)
                }
            }
            // The summary is shown only when there is no full content.
            (a.summary ?: a.summaryPreview)?.let { s -> if (a.content == null) item { InfoCard { articleSummaryContent(s, c, res) } } }
            when {
                // Branch order sets priority: full content wins over the paywall, and the paywall
                // over the source link. If none applies, no body item is added.
                a.content != null -> item { SelectionContainer { Text(renderBody(a.content), style = NanoType.body.copy(fontSize = 17.sp, lineHeight = 28.sp), color = c.textPrimary) } }
                a.hasProtectedContent -> item { PaywallCard("Full analys", "Kräver ${res.access.requiredPlan.uppercase()} eller högre.") }
                a.sourceUrl != null -> item { InfoCard {
                    Text("Läs hela artikeln hos källan", style = NanoType.cardHeadline, color = c.textPrimary)
                    // Keyed on context and article, so the same lambda is reused across
                    // recompositions and replaced when the article changes.
                    val openSource = remember(context, a) { { openSourceArticle(context, a) } }
                    SecondaryButton("Öppna ${a.sourceName}", onClick = openSource)
                } }
            }
            item {
                // Keyed on nav and article for the same reason as the source button.
                val onDiscussionClick = remember(nav, a) { { openDiscussion(nav, a) } }
                // The click handler is set before the padding added on the Row, so taps on the
                // padded edge still open the discussion.
                val discussionCardModifier = Modifier.fillMaxWidth().nanoCard().clickable(onClick = onDiscussionClick).minTapTarget()

                Row(discussionCardModifier.padding(Spacing.base), horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Forum, null, tint = c.accent)
                    // A count of zero or less shows the prompt to start a discussion instead of a
                    // count.
                    Text(if (a.discussionCount > 0) "Diskussion" + " · " + a.discussionCount else "Starta en diskussion", modifier = Modifier.weight(1f), style = NanoType.cardHeadline, color = c.textPrimary)
                    Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, null, tint = c.textMuted)
                }
            }
        }
    }


private val listPadding = PaddingValues(Spacing.margin, Spacing.base, Spacing.margin, Spacing.o + Spacing.xs)

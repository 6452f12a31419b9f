package se.dravanor.app.ui

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.navigation.NavController
import kotlin.math.ceil
import se.dravanor.app.core.ArticleDetailResponse
import se.dravanor.app.core.NativeArticleDetail

// AI summary block of the article screen; locked articles get a hint about the paid tiers.
@Composable
private fun ArticleSummary(summary: String, c: NanoColors, res: ArticleDetailResponse) {
    Eyebrow(Icons.Filled.AutoAwesome, "AI-sammanfattning")
    Text(summary, color = c.textPrimary, style = NanoType.body)
    if (!res.access.unlocked) {
        Text("Full sammanfattning ing\u00e5r i PRO och Elite.", color = c.textMuted, style = NanoType.meta)
    }
}

private fun openArticleSource(context: Context, a: NativeArticleDetail) {
    openInBrowser(context, a.sourceUrl)
}

private fun openArticleForum(nav: NavController, a: NativeArticleDetail) {
    nav.navigate(Routes.forum(articleId = a.id))
}

// Estimated reading time at 200 words per minute, never less than one minute.
fun readMinutes(text: String): Int {
    // Leading or trailing whitespace produces empty pieces, which are not counted, so blank text
    // counts as zero words.
    val words = text.split(Regex("\\s+")).count { it.isNotEmpty() }
    // For example, 401 words gives ceil(2.005) = 3 minutes, and zero words still gives 1.
    return maxOf(1, ceil(words / 200.0).toInt())
}

// HTML bodies are rendered as HTML; plain text is normalised into trimmed, non-empty paragraphs.
private fun renderBody(content: String): AnnotatedString =
    if (listOf("<p", "<h2", "<h3", "<ul").any { content.contains(it) }) {
        AnnotatedString.fromHtml(content)
    } else {
        // Splitting only on "\n\n" keeps single line breaks inside a paragraph; longer blank runs
        // leave empty or whitespace-only pieces that trimming and the filter drop.
        AnnotatedString(
            content.split("\n\n")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .joinToString("\n\n")
        )
    }

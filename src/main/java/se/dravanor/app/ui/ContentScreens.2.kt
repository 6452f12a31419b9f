package se.dravanor.app.ui

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.Api
import se.dravanor.app.core.ArticleDetailResponse
import se.dravanor.app.core.Auth
import se.dravanor.app.core.PurchaseEntry
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.WebHandoff

// MARK: - Artikel
///
/// Loads `/api/articles/<slug>` under the data label "article:<slug>"; the top bar offers sharing once
/// the article has loaded.
@Composable
fun ArticleScreen(slug: String) {
    val nav = LocalNav.current
    val context = LocalContext.current
    val c = Nano.colors
    // The load is keyed by "article:$slug", so each slug gets its own load state and a different
    // slug starts a fresh fetch.
    val load = rememberLoad("article:$slug") {
        // The raw JSON is parsed into a tree and passed through Api.camelKeys before decoding,
        // instead of being decoded straight from the string.
        val element = Api.camelKeys(Api.json.parseToJsonElement(Api.raw("GET", "/api/articles/$slug", emptyMap())))
        Api.json.decodeFromJsonElement(ArticleDetailResponse.serializer(), element)
    }

    // The share action appears only once data is present, because the subject and link come from
    // the loaded article.
    DetailScaffold("Artikel", actions = {
        load.data?.let { d ->
            IconButton(onClick = {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, d.article.title)
                    .putExtra(Intent.EXTRA_TEXT, SportStore.active.shareUrl("/artikel/${d.article.slug}", "article"))
                context.startActivity(Intent.createChooser(send, "Dela"))
            }) { Icon(Icons.Filled.Share, contentDescription = "Dela", tint = c.textPrimary) }
        }
    }) {
        AsyncContent(load, c, onRetry = load::retry) { d ->
            val article = d.article
            PrevNextBar(showPrev = true, showNext = true)
            article.publisher?.let { Text(it.name.uppercase(), style = NanoType.sectionHeader, color = c.accent) }
            Text(article.title, style = NanoType.title, color = c.textPrimary)
            article.subtitle?.let { Text(it, style = NanoType.body, color = c.textSecondary) }

            if (d.gate.canRead) {
                // The text falls back from body to summary to an empty string, so stripHtml always
                // receives a string.
                Text(stripHtml(d.body ?: article.summary ?: ""), style = NanoType.body, color = c.textPrimary)
            } else {
                // A missing paywall title uses the Swedish default and a missing message gives an
                // empty subtitle; the upgrade title query is that default already percent-encoded,
                // while the slug is inserted unencoded.
                PaywallCard(
                    title = d.gate.paywall.title ?: "Artikeln är låst",
                    subtitle = d.gate.paywall.message ?: "",
                    upgrade = { nav.go("/upgrade?title=Artikeln%20%C3%A4r%20l%C3%A5st&slug=$slug&kind=article&source=detail") },
                )
            }

            // This builds the same share intent as the top-bar action, but it sits inside the
            // loaded content, so it is always available there.
            PrimaryButton(
                "Dela",
                onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, d.article.title)
                        .putExtra(Intent.EXTRA_TEXT, SportStore.active.shareUrl("/artikel/${d.article.slug}", "article"))
                    context.startActivity(Intent.createChooser(send, "Dela"))
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

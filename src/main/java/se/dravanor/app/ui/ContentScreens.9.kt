package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.PodcastEpisodeResponse
import se.dravanor.app.core.PodcastSummaryResponse

// --- PodcastEpisodeScreen ----------------------------------------------------
//
// Episode detail page. The episode comes from /api/podcasts?id= (un-nested
// from `{episode}`); the elite summary comes from /api/elite/podcast-summary
// and is loaded as its own Load, shown in a separate card
// (`{locked}` | `{summary, sources}` | `{pending}`).

@Composable
private fun PodcastEpisodeScreen(id: String) {
    val nav = LocalNav.current
    val context = LocalContext.current
    val c = Nano.colors

    // Both keys include the id, so each episode gets its own load, and the summary is loaded apart
    // from the episode so a failed summary does not block the page.
    val load = rememberLoad("podcast:$id") {
        val raw = Api.raw("GET", "/api/podcasts", mapOf("id" to id))
        // Keys are converted to camel case before decoding so they match the Kotlin property
        // names; only the nested episode is kept.
        Api.json.decodeFromJsonElement<PodcastEpisodeResponse>(Api.camelKeys(Api.json.parseToJsonElement(raw))).episode
    }
    val summaryLoad = rememberLoad("podcast-summary:$id") {
        val raw = Api.raw("GET", "/api/elite/podcast-summary", mapOf("episodeId" to id))
        Api.json.decodeFromJsonElement<PodcastSummaryResponse>(Api.camelKeys(Api.json.parseToJsonElement(raw)))
    }
    DetailScaffold("Poddavsnitt") {
        LoadBox(load) { e ->
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = listPadding,
                verticalArrangement = Arrangement.spacedBy(Spacing.xl),
            ) {
                item { Headline(e.title.orEmpty()) }
                item {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        MetaText(e.feed, emphasized = true)
                        // Each separator is emitted together with its value, so a missing date or
                        // duration leaves no stray dot.
                        e.date?.let { MetaText("·"); MetaText(formatDate(it)) }
                        e.duration?.let { MetaText("·"); MetaText(it) }
                    }
                }
                // Blank text is skipped so no empty item is added.
                if (!e.description.isNullOrBlank()) {
                    item { ClampedBody(e.description) }
                }
                item { SectionHeading("Lyssna") }
                item { PrimaryButton("Öppna avsnittet i Apple Podcasts") { context.openUrl(e.url) } }
                if (!e.playerHtml.isNullOrBlank()) {
                    item { EmbedWebView(html = e.playerHtml, aspect = null, minHeight = 240.dp) }
                }
                // Only an explicit true shows the section; a null eligibility hides it like false.
                if (e.summaryEligible == true) item {
                    SectionHeading("Sammanfattning")
                }
                if (e.summaryEligible == true) {
                    item {
                        ResultBox(summaryLoad) { res ->
                            when {
                                // Locked is checked first, so a locked response shows the paywall
                                // even if it also carries a summary.
                                res.locked -> PaywallCard(feature = "Sammanfattningar av poddavsnitt", onUpgrade = { nav.push("upgrade") })
                                // A blank summary reads as coming soon only when pending is
                                // exactly true; null or false pending reads as missing.
                                res.summary.isNullOrBlank() -> StatusText(
                                    if (res.pending == true) "Sammanfattningen kommer snart."
                                    else "Sammanfattningen saknas.",
                                    error = false,
                                )
                                else -> MdSummaryCard(res.summary, res.sources.orEmpty()) { section ->
                                    nav.push("summary/podcast/${e.id}?section=$section")
                                }
                            }
                        }
                    }
                    item {
                        StatusText(
                            text = "Automatisk sammanfattning byggd på transkriptionen. " +
                                "Behöver inte alltid vara korrekt.",
                            error = false,
                        )
                    }
                }
            }
        }
    }
}

package se.dravanor.app.ui

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import se.dravanor.app.core.Auth
import se.dravanor.app.core.PodcastEpisode
import se.dravanor.app.core.PodcastSummaryResponse
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.Time

// List content of the podcast episode screen: header, listen actions, summary and source note.
private fun LazyListScope.podcastEpisodeItems(
    summaryLoad: Loader<PodcastSummaryResponse>,
    episode: PodcastEpisode,
    colors: NanoColors,
    context: Context,
    nav: NavController,
) {
    item {
        Column(verticalArrangement = Arrangement.spacedBy(Spacing.md)) {
            Eyebrow(Icons.Filled.Mic, episode.showName)
            Text(
                episode.title,
                style =
                    NanoType.displayTitle.copy(
                        fontSize = 26.sp,
                        lineHeight = 31.sp,
                    ),
                color = colors.textPrimary,
            )
            // An empty formatted date is dropped before joining, so a duration alone shows without
            // a stray " · "; with neither value the text is empty.
            Text(
                listOfNotNull(
                        Time.format(episode.publishedAt, "d MMMM yyyy").takeIf { it.isNotEmpty() },
                        episode.durationLabel,
                    )
                    .joinToString(" · "),
                style = NanoType.meta,
                color = colors.textSecondary,
            )
            if (episode.contextTeams.isNotEmpty()) {
                Text(
                    episode.contextTeams.joinToString(" · "),
                    style = NanoType.meta,
                    color = colors.accent,
                )
            }
        }
    }
    item {
        // Apple is the primary action only if the profile prefers it and the episode has an Apple
        // URL; otherwise the original-source link or the empty state is shown.
        val preferApple =
            Auth.profile?.profile?.preferredPodcastPlayer == "apple" &&
                episode.applePodcastUrl != null

        if (preferApple) {
            // Keying remember on context and episode keeps the same click lambda across
            // recompositions until either changes.
            PrimaryButton("Lyssna i Apple Podcasts", onClick = remember(context, episode) { { openInApplePodcasts(context, episode) } })
        } else if (episode.listenUrl != null) {
            PrimaryButton("Lyssna hos originalkällan", onClick = remember(context, episode) { { openOriginalSource(context, episode) } })
        } else {
            EmptyState(Icons.Filled.Headphones, "Ingen officiell lyssningslänk")
        }

        // The secondary Apple link appears only when Apple is not already the primary action, so
        // Apple is never offered twice.
        if (!preferApple && episode.applePodcastUrl != null) {
            Text(
                "Öppna i Apple Podcasts istället",
                style = NanoType.meta,
                color = colors.textMuted,
                modifier =
                    Modifier
                        .clickable(onClick = remember(context, episode) { { openInApplePodcastsInstead(context, episode) } })
                        .minTapTarget()
                        .padding(top = Spacing.xs),
            )
        }
    }
    // Branch order matters: loaded data wins over the loading flag. Unlocked data without a
    // headline or bullets renders nothing here.
    summaryLoad.data.let { summary ->
        if (summary != null && summary.unlocked && summary.headline != null && summary.bullets.isNotEmpty()) {
            item {
                InfoCard {
                    Eyebrow(Icons.Filled.AutoAwesome, "Vad som sades")
                    Text(summary.headline, style = NanoType.cardHeadline, color = colors.textPrimary)
                    summary.bullets.forEach { bullet ->
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text("•", color = colors.accent)
                            Text(bullet, style = NanoType.body, color = colors.textSecondary)
                        }
                    }
                }
            }
        } else if (summary != null && !summary.unlocked) {
            item {
                // A missing required plan falls back to "pro", shown uppercased as "PRO".
                PaywallCard(
                    "Vad som sades",
                    "Full sammanfattning kräver ${(summary.requiredPlan ?: "pro").uppercase()}.",
                )
            }
        } else if (summaryLoad.loading) {
            item { LoadingShimmer() }
        }
    }
    // This depends only on the unlocked flag, so the button shows even when the summary card is
    // hidden for lacking content.
    if (summaryLoad.data?.unlocked == true) {
        item {
            SecondaryButton(
                "Fråga om avsnittet",
                onClick = remember(nav, episode) { { askAboutEpisode(nav, episode) } },
            )
        }
    }
    item {
        Text(
            "${SportStore.active.productName} länkar till originalkällan. Vi publicerar inte poddtranskript eller strömmar tredjepartsljud.",
            style = NanoType.meta,
            color = colors.textMuted,
        )
    }
}

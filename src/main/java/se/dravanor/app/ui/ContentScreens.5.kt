package se.dravanor.app.ui

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import se.dravanor.app.core.DailyChapter
import se.dravanor.app.core.DailyEpisode

// The daily episode row: its play or pause button, its progress indicator,
// its status text and its optional audio error line.
@Composable
private fun dailyEpisodeItem(
    c: NanoColors,
    scope: CoroutineScope,
    episode: DailyEpisode,
    playerState: MutableState<MediaPlayer?>,
    playing: MutableState<Boolean>,
    preparing: MutableState<Boolean>,
    audioError: MutableState<String?>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .nanoCard()
            .padding(Spacing.base),
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The same label serves as the click action label and the icon description, so
        // accessibility services announce the action a tap will perform.
        val playDesc = if (playing.value) "Pausa" else "Spela"
        // Clipping comes before background and clickable, so both the fill and the touch ripple
        // stay circular. Taps are ignored while preparing is true.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(CircleShape)
                .background(c.textPrimary)
                .clickable(enabled = !preparing.value, onClickLabel = playDesc) {
                    dailyScreenToggle(
                        scope = scope,
                        playerState = playerState,
                        playing = playing,
                        preparing = preparing,
                        audioError = audioError,
                        episode = episode,
                    )
                },
            contentAlignment = Alignment.Center,
        ) {
            // While preparing, the spinner takes the icon's place.
            if (preparing.value) {
                CircularProgressIndicator(
                    modifier = Modifier.size(22.dp),
                    color = c.background,
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(
                    imageVector = if (playing.value) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                    contentDescription = playDesc,
                    modifier = Modifier.size(28.dp),
                    tint = c.background,
                )
            }
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = when {
                    // Playing is checked before preparing, so "Spelar" wins if both flags are
                    // true.
                    playing.value -> "Spelar"
                    preparing.value -> "Förbereder ljudet"
                    else -> "Redo att spela"
                },
                color = c.textPrimary,
                style = NanoType.cardHeadline,
            )
            // The error line appears only when audioError is non-null, and it sits below the
            // status text rather than replacing it.
            audioError.value?.let { err ->
                Text(
                    text = err,
                    color = c.breaking,
                    style = NanoType.meta,
                )
            }
        }
    }
}

@Composable
private fun dailyChapterItem(
    c: NanoColors,
    chapter: DailyChapter,
    episode: DailyEpisode,
    playerState: MutableState<MediaPlayer?>,
) {
    // Tapping a chapter seeks the current player to the chapter start, converting seconds to
    // milliseconds (90 becomes 90000). With no player, the tap does nothing. Because clickable
    // comes after padding, only the area inside the padding responds to taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .nanoCard(radius = Radii.base)
            .border(0.5.dp, c.dividerSubtle, RoundedCornerShape(Radii.base))
            .padding(Spacing.md)
            .clickable {
                // Jump to the chapter's start in the current player, if any
                playerState.value?.seekTo(chapter.startSec * 1000)
            },
        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ArticleCategoryTag(category = chapter.sport.uppercase())

        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(
                text = formatChapterTimestamp(chapter.startSec),
                color = c.textTertiary,
                style = NanoType.monoTs,
            )
            Text(
                text = chapter.title,
                color = c.textPrimary,
                style = NanoType.cardHeadline,
            )
        }
    }
}

/**
 * Minutes are not wrapped into hours, and seconds are padded to two digits: 65 gives "1:05", and
 * 3725 gives "62:05".
 */
private fun formatChapterTimestamp(sec: Int): String {
    val m = sec / 60
    val s = sec % 60
    return "%d:%02d".format(m, s)
}

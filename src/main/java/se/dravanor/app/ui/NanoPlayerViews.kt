/*
 * Draws the podcast player from NanoPlayer's shared state: a mini bar shown while an episode is
 * loaded and a bottom sheet shown while NanoPlayer.expanded is also true. Tapping the mini bar
 * sets expanded, and dismissing the sheet clears it, so both views follow the same flag. The
 * controls call NanoPlayer's toggle, seek, speed and close methods, and each recomposition reads
 * its position, duration, preparing, playing and error values. formatPodTime turns millisecond
 * positions into the clock text both views show.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// The app-wide podcast player over NanoPlayer's state: the mini bar above the tab bar and the
// expanded sheet.

/** "m:ss", or "h:mm:ss" from an hour up. */
internal fun formatPodTime(ms: Long): String {
    // Negative input is clamped to zero and integer division drops the fraction: 3_725_000 ms
    // gives 3725 s, shown as "1:02:05", while 65_400 ms gives "1:05".
    val s = (ms / 1000).coerceAtLeast(0)
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

@Composable
private fun PlayerIcon(icon: ImageVector, label: String, size: Int = 40, onClick: () -> Unit) {
    Box(
        Modifier.size(size.dp).clip(RoundedCornerShape(Radius.full)).clickable(onClickLabel = label, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, label, tint = Nano.colors.textPrimary, modifier = Modifier.size((size * 0.6f).dp))
    }
}

@Composable
private fun PlayPause(size: Int) {
    // preparing is checked before playing, so while it is set a spinner at half the size replaces
    // the button and no tap action is offered.
    if (NanoPlayer.preparing) {
        Box(Modifier.size(size.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(Modifier.size((size / 2).dp), color = Nano.colors.accent, strokeWidth = 2.dp)
        }
    } else if (NanoPlayer.playing) {
        PlayerIcon(Icons.Filled.Pause, "Pausa", size) { NanoPlayer.toggle() }
    } else {
        PlayerIcon(Icons.Filled.PlayArrow, "Spela", size) { NanoPlayer.toggle() }
    }
}

@Composable
fun NanoMiniPlayer() {
    // With no episode the bar returns without drawing anything, so it disappears entirely once the
    // player is closed.
    val e = NanoPlayer.episode ?: return
    val c = Nano.colors
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.base)
            .nanoCard()
            .clickable(onClickLabel = "Visa spelaren") { NanoPlayer.expanded = true }
            .padding(horizontal = Spacing.sm, vertical = Spacing.xs),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        NanoPlayer.artworkUrl?.let { RemoteImage(it, Modifier.size(40.dp).clip(RoundedCornerShape(Radius.md))) }
        Column(Modifier.weight(1f)) {
            Text(e.title, color = c.textPrimary, style = NanoType.caption, maxLines = 1)
            // An error message replaces the show title and takes the breaking colour until
            // NanoPlayer.error is cleared.
            Text(NanoPlayer.error ?: NanoPlayer.showTitle, color = if (NanoPlayer.error != null) c.breaking else c.textMuted, style = NanoType.caption, maxLines = 1)
        }
        PlayPause(40)
        PlayerIcon(Icons.Filled.Close, "Stäng spelaren") { NanoPlayer.close() }
    }
}

@Composable
fun NanoPlayerSheet() {
    val e = NanoPlayer.episode
    // The sheet needs both the expanded flag and an episode, so closing the player also hides an
    // open sheet.
    if (!NanoPlayer.expanded || e == null) return
    val c = Nano.colors
    ModalBottomSheet(onDismissRequest = { NanoPlayer.expanded = false }, containerColor = c.background) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = Spacing.xl).padding(bottom = Spacing.xxl),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            NanoPlayer.artworkUrl?.let { RemoteImage(it, Modifier.size(220.dp).clip(RoundedCornerShape(Radius.lg))) }
            Text(NanoPlayer.showTitle, color = c.textMuted, style = NanoType.label)
            Text(e.title, color = c.textPrimary, style = NanoType.sectionTitle)
            NanoPlayer.error?.let { Text(it, color = c.breaking, style = NanoType.meta) }
            // With a duration of zero or less the slider is disabled and sits at 0; otherwise
            // position 30_000 of 120_000 ms gives 0.25.
            val duration = NanoPlayer.durationMs
            // Dragging moves only the thumb; the seek (and its progress report) happens on release.
            var drag by remember { mutableStateOf<Float?>(null) }
            Slider(
                value = drag ?: if (duration > 0) (NanoPlayer.positionMs.toFloat() / duration).coerceIn(0f, 1f) else 0f,
                onValueChange = { drag = it },
                onValueChangeFinished = { drag?.let { NanoPlayer.seekTo((it * duration).toLong()) }; drag = null },
                enabled = duration > 0,
                colors = SliderDefaults.colors(thumbColor = c.accent, activeTrackColor = c.accent, inactiveTrackColor = c.fill),
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(formatPodTime(NanoPlayer.positionMs), color = c.textMuted, style = NanoType.caption)
                // The total is left blank while the duration is unknown, so no false "0:00" end
                // time is shown.
                Text(if (duration > 0) formatPodTime(duration) else "", color = c.textMuted, style = NanoType.caption)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.xl), verticalAlignment = Alignment.CenterVertically) {
                // The skip buttons move 15 seconds either way through NanoPlayer.seekBy, with the
                // play button in the middle at 64 dp.
                PlayerIcon(Icons.Filled.FastRewind, "Bakåt 15 sekunder", 48) { NanoPlayer.seekBy(-15_000) }
                PlayPause(64)
                PlayerIcon(Icons.Filled.FastForward, "Framåt 15 sekunder", 48) { NanoPlayer.seekBy(15_000) }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(Spacing.md)) {
                val speed = NanoPlayer.speed
                // Whole speeds drop the decimal part and others use a decimal comma: 1.0 shows
                // "1×" and 1.5 shows "1,5×"; a tap cycles to the next speed.
                Text(
                    (if (speed % 1f == 0f) "${speed.toInt()}" else "$speed").replace('.', ',') + "×",
                    color = c.textPrimary, style = NanoType.statSmall,
                    modifier = Modifier.clip(RoundedCornerShape(Radius.full)).background(c.fill)
                        .clickable(onClickLabel = "Byt hastighet") { NanoPlayer.cycleSpeed() }.padding(horizontal = Spacing.md, vertical = Spacing.sm),
                )
                // This calls the same close as the mini bar's close icon.
                Text(
                    "Stäng spelaren", color = c.textSecondary, style = NanoType.statSmall,
                    modifier = Modifier.clip(RoundedCornerShape(Radius.full)).background(c.fill)
                        .clickable { NanoPlayer.close() }.padding(horizontal = Spacing.md, vertical = Spacing.sm),
                )
            }
        }
    }
}

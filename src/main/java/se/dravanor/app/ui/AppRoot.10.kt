package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.dravanor.app.core.ScoreItem

/**
 * Compact live-ticker row. Format is "HOME 2–1 AWAY" (a missing score shows
 * as 0) with the live game-minute on the right. Tapping the whole row calls
 * [onTap]; the row is wrapped in [minTapTarget] so the entire pill is the
 * touch hitbox.
 */
@Composable private fun LiveScoreBar(match: ScoreItem, onTap: () -> Unit) {
    val c = Nano.colors
    Row(
        Modifier
            .padding(horizontal = Spacing.base)
            .fillMaxWidth()
            .clip(CircleShape)
            .background(c.card)
            .border(0.5.dp, c.border, CircleShape)
            .clickable(onClick = onTap)
            // minTapTarget wraps the bordered/clickable Modifier so the
            // whole pill is the hit-area. Content padding sits inside the hitbox.
            .minTapTarget()
            .padding(horizontal = Spacing.base, vertical = Spacing.sm),
        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LivePulse()
        Text("LIVE", color = c.success, fontSize = 11.sp, fontWeight = FontWeight.ExtraBold)
        // A null score renders the same as a real 0, and the separator is an en dash. For example,
        // scores null and 1 give "Home 0–1 Away".
        val score = "${match.home.name} ${match.scoreHome ?: 0}–${match.scoreAway ?: 0} ${match.away.name}"
        // weight(1f) gives the score all leftover width, so long team names get truncated instead
        // of pushing the minute and arrow off the row.
        Text(
            score,
            Modifier.weight(1f),
            color = c.textPrimary,
            // One line, truncated with an ellipsis.
            fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis, maxLines = 1,
        )
        // With no minute, nothing is drawn and no space is reserved. A minute of 67 shows as
        // "67'".
        match.minute?.let {
            Text("$it'", color = c.textSecondary, style = NanoType.statSmall.copy(fontSize = 12.sp))
        }
        // The arrow is decorative, so it has no content description. The row's click carries the
        // action.
        Icon(
            Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null,
            Modifier.size(16.dp), tint = c.textMuted,
        )
    }
}

package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import se.dravanor.app.core.PlayerProfilePlayer
import se.dravanor.app.core.localizedPosition

// Hero band with photo or initial and position, followed by name, team and details.
@Composable
private fun PlayerHeader(player: PlayerProfilePlayer, teamName: String?) {
    val c = Nano.colors
    // Team tint drives the hero band.
    val team = TeamColors.colorsFor(teamName)
    Column {
        Box(
            Modifier
                .fillMaxWidth()
                .height(140.dp)
                .background(
                    Brush.linearGradient(
                        listOf(team.primary.copy(alpha = 0.22f), team.primary.copy(alpha = 0.04f)),
                    ),
                ),
            contentAlignment = Alignment.BottomStart,
        ) {
            Row(
                Modifier.fillMaxWidth().padding(Spacing.base),
                verticalAlignment = Alignment.Bottom,
            ) {
                val image = player.image
                // Copied into a local so the null check smart-casts it to non-null for
                // RemoteImage.
                if (image != null) {
                    RemoteImage(
                        image,
                        Modifier.size(92.dp).clip(CircleShape),
                        contentDescription = player.fullname,
                    )
                } else {
                    // The fallback keeps the photo's 92.dp circle, so the band's layout is the
                    // same with or without an image.
                    Box(
                        Modifier
                            .size(92.dp)
                            .clip(CircleShape)
                            .background(c.accent.copy(alpha = 0.2f)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // take(1) gives an empty string for an empty name instead of throwing,
                        // which leaves a blank tinted circle.
                        Text(
                            player.fullname.take(1),
                            color = c.accent,
                            fontSize = 36.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // Weighted spacer that pushes the position pill to the right edge; weight is only
                // available because this sits in a Row.
                Box(Modifier.weight(1f))
                Text(
                    localizedPosition(player.position),
                    color = Color.White,
                    style = NanoType.caption,
                    modifier = Modifier
                        .clip(RoundedCornerShape(Radius.full))
                        .background(sportBrand)
                        .padding(horizontal = 10.dp, vertical = 5.dp),
                )
            }
        }
        Column(
            Modifier.padding(horizontal = Spacing.base, vertical = Spacing.md),
            verticalArrangement = Arrangement.spacedBy(Spacing.xs),
        ) {
            Text(
                player.fullname,
                style = NanoType.displayTitle.copy(fontSize = 28.sp, lineHeight = 32.sp),
                color = c.textPrimary,
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Without a team name the whole shield-and-name group is dropped rather than shown
                // empty.
                if (teamName != null) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Decorative, since the team name text beside it carries the meaning for
                        // accessibility.
                        Icon(
                            Icons.Filled.Shield,
                            contentDescription = null,
                            tint = c.accent,
                            modifier = Modifier.size(13.dp),
                        )
                        Text(teamName, style = NanoType.meta, color = c.textSecondary)
                    }
                }
                // Null age or height drops that item entirely, so spacedBy only separates the
                // items actually shown.
                player.age?.let { Text("$it år", style = NanoType.meta, color = c.textSecondary) }
                player.height?.let { Text("$it cm", style = NanoType.meta, color = c.textSecondary) }
            }
        }
    }
}

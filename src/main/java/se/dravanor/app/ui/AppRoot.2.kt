package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsGolf
import androidx.compose.material.icons.filled.SportsHockey
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.Sport

// Launch overlay: the title with an accent dot beside it, centred on the background.
@Composable
private fun LaunchOverlay() {
    Box(
        Modifier.fillMaxSize().background(Nano.colors.background),
        contentAlignment = Alignment.Center,
    ) {
        // Bottom alignment lines the dot's padded slot up with the text's bottom edge, so the 9dp
        // bottom padding sets how high the dot sits.
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom) {
            Text(
                "Nano Sport",
                color = Nano.colors.textPrimary,
                style = NanoType.displayTitle,
            )
            // Padding comes before size, so the slot is 10dp wide and 16dp tall while the clipped,
            // filled dot stays 7dp. Moving padding after clip would shrink the dot instead.
            Box(
                Modifier
                    .padding(start = 3.dp, bottom = 9.dp)
                    .size(7.dp)
                    .clip(CircleShape)
                    .background(Nano.colors.accent),
            )
        }
    }
}

/**
 * With no else branch, a new Sport value must be mapped here before this compiles.
 */
private fun Sport.icon(): ImageVector = when (this) {
    Sport.Football -> Icons.Filled.SportsSoccer
    Sport.Hockey -> Icons.Filled.SportsHockey
    Sport.Golf -> Icons.Filled.SportsGolf
}

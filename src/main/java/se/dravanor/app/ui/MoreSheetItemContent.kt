/*
 * Draws one tile of the more-sheet grid for the item at a given index: a rounded card with a
 * circular icon badge above a one-line label. A click picks one action by priority: the profile
 * callback, then an in-app route, then a web path opened in the browser under the API base URL.
 * One instance holds the item list, palette and callbacks, so it can serve every index of a lazy
 * grid.
 */
package se.dravanor.app.ui

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.Api

internal class MoreSheetItemContent(
    private val items: List<MoreItem>,
    private val c: NanoColors,
    private val onProfile: () -> Unit,
    private val onNavigate: (String) -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(Radius.lg))
                .background(c.card)
                .clickable {
                    // Only the first matching branch runs, so a profile item ignores any route or
                    // web value, and an item with none of the three does nothing on click.
                    when {
                        item.profile -> onProfile()
                        item.route != null -> onNavigate(item.route)
                        // The web value is joined directly onto Api.baseUrl() with no separator
                        // added, so any slash between them must come from one of the two strings.
                        item.web != null -> openInBrowser(context, "${Api.baseUrl()}${item.web}")
                    }
                }
                .padding(horizontal = Spacing.xs, vertical = Spacing.base),
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The badge uses the elevated card color in dark mode and the surface color otherwise.
            Box(
                modifier = Modifier
                    .size(56.dp)
                    .clip(CircleShape)
                    .background(if (c.isDark) c.cardElevated else c.surface),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = item.icon,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = c.textPrimary,
                )
            }
            Text(
                text = item.label,
                color = c.textSecondary,
                style = NanoType.meta,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun PodcastScreen(id: String?, asTab: Boolean = false) {
    // The null check comes first, so id is smart-cast to a non-null String in the later branches.
    when {
        id == null -> NanoPodcastListScreen(asTab)
        NanoPodcastApi.isEpisodeId(id) -> NanoEpisodeScreen(id)
        else -> PodcastEpisodeScreen(id)
    }
}

/**
 * A pill-shaped chip:
 * - active: filled in the accent with white text.
 * - inactive: soft fill with primary text.
 *
 * A trailing chevron hints that it opens a menu.
 */
@Composable
fun PodcastMenuChip(label: String, icon: ImageVector, active: Boolean, onClick: () -> Unit) {
    val c = Nano.colors
    val content = if (active) Color.White else c.textPrimary
    val shape = CircleShape
    // The click is on the outer Box, not the clipped pill, so any tap inside the Box's bounds
    // counts, not only taps on the drawn pill.
    Box(
        Modifier.minTapTarget().clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // The clip comes before the background so the fill takes the circle shape. Padding comes
        // after it so the fill spans the padding.
        Row(
            Modifier
                .clip(shape)
                .background(if (active) c.accent else c.fill)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // Both icons have no content description, so only the label is read out.
            Icon(icon, null, Modifier.size(13.dp), tint = content)
            Text(label, fontSize = 13.sp, color = content,
                fontWeight = if (active) FontWeight.SemiBold else FontWeight.Normal, maxLines = 1)
            Icon(Icons.Filled.KeyboardArrowDown, null, Modifier.size(14.dp), tint = content)
        }
    }
}

/** The full option list for a menu chip: the "all" entry first, then each option. */
@Composable
fun PodcastOptionList(allLabel: String, options: List<String>, selected: String?, onPick: (String?) -> Unit) {
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 520.dp)) {
        // Null is put in front as the "all" entry, so options ["A", "B"] give three rows: all, A,
        // B. A null selected makes the "all" row bold.
        val all: List<String?> = listOf(null) + options
        items(all) { opt ->
            // A null entry stands for "all" and is shown with allLabel
            Text(
                opt ?: allLabel,
                Modifier
                    .fillMaxWidth()
                    .clickable { onPick(opt) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                fontWeight = if (opt == selected) FontWeight.SemiBold else FontWeight.Normal,
            )
        }
    }
}

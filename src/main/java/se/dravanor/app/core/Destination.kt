/*
 * Enumerates four top-level screens, each pairing an id, a slash-prefixed route path, a display
 * label and a filled Material icon.
 */
package se.dravanor.app.core

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The four top-level screens, with their route path, label and icon.
 */
enum class Destination(
    val id: String,
    val route: String,
    val label: String,
    val icon: ImageVector,
) {
    /**
     * Labels do not follow from ids: only Nyheter reuses its id's word, while Hem, Matcher and
     * Lyssna differ from theirs.
     */
    MittLag("mitt_lag", "/mitt-lag", "Hem", Icons.Filled.Home),
    Nyheter("nyheter", "/nyheter", "Nyheter", Icons.Filled.Newspaper),
    Match("match", "/match", "Matcher", Icons.Filled.SportsSoccer),
    Podcast("podcast", "/podcast", "Lyssna", Icons.Filled.Headphones),
}

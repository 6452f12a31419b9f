package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.HelpOutline
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import se.dravanor.app.core.PurchaseEntry
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.WebHandoff

// The more-menu sheet: a grid of navigation, profile and web entries, drawn in
// a column under a "Mer" heading.
@Composable
private fun MoreSheet(onProfile: () -> Unit, onNavigate: (String) -> Unit) {
    val c = Nano.colors
    // Read here during composition because the onClick lambda is not composable and cannot read
    // LocalContext itself.
    val context = LocalContext.current
    // "Prenumeration" only exists when purchases continue on the web.
    val entries = listOf(
        MoreItem("Sök", Icons.Filled.Search, "search"),
        MoreItem("Forum", Icons.Filled.Forum, Routes.forum()),
        MoreItem("Statistik", Icons.Filled.BarChart, "statistik"),
        MoreItem("Scout", Icons.Filled.TravelExplore, "scout"),
        MoreItem("Poddar", Icons.Filled.Mic, Routes.podcast()),
        MoreItem("Daily", Icons.Filled.Headphones, "daily"),
        MoreItem("Matchanalyser", Icons.Filled.AutoAwesome, "analyses"),
        MoreItem("Fråga", Icons.AutoMirrored.Filled.HelpOutline, "ask"),
        MoreItem("Konto", Icons.Filled.AccountCircle, profile = true),
        MoreItem("Prenumeration", Icons.Filled.CreditCard, "pricing")
            .takeIf { WebHandoff.entry() is PurchaseEntry.ContinueOnWeb },
        MoreItem("Om ${SportStore.active.productName}", Icons.Filled.Info, webPath = "/om-oss"),
    ).filterNotNull()
    // spacedBy(lg) puts the same gap between the heading, the grid and the footer.
    Column(
        Modifier.padding(horizontal = Spacing.base).padding(bottom = Spacing.xxl),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
    ) {
        Text("Mer", style = NanoType.sectionTitle, color = c.textPrimary)
        // A 3-column grid of tiles.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
            horizontalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            // The entry list is already filtered, so the grid holds 10 or 11 tiles. With three
            // columns that gives rows of 3, 3, 3, 1 or 3, 3, 3, 2.
            items(entries) { m ->
                DrillTile(
                    icon = m.icon, title = m.label,
                    onClick = {
                        when {
                            // Profile is checked first, so the account tile always calls onProfile
                            // even if it also carried a route. Any tile with neither a route nor a
                            // webPath fails on `!!`, and runCatching swallows that along with any
                            // failure from WebHandoff.open.
                            m.profile -> onProfile()
                            m.route != null -> onNavigate(m.route)
                            // Rows without a route open their web page through WebHandoff.
                            else -> runCatching { WebHandoff.open(context, m.webPath!!) }
                        }
                    },
                )
            }
        }
        // Centred on its own, while the heading keeps the column's start alignment.
        Text("Nano Sport 0.1.0 · Made in Sweden \ud83c\uddf8\ud83c\uddea",
            style = NanoType.meta, color = c.textSecondary,
            modifier = Modifier.align(Alignment.CenterHorizontally))
    }
}

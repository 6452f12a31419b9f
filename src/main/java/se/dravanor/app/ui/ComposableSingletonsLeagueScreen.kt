package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import se.dravanor.app.core.LeagueStore
import se.dravanor.app.core.SportStore

/**
 * Lambdas extracted from [LeagueScreen], for runtime recomposition optimizations.
 */
internal object `ComposableSingletons$LeagueScreenKt` {
  internal val `lambda$519092152`: @Composable LazyItemScope.() -> Unit = {
    SectionHeader("Nyheter")
  }

  // Loading placeholder: a row of three tiles, one bar and ten list rows.
  internal val `lambda$-1693154034`: @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(Spacing.base),
        verticalArrangement = Arrangement.spacedBy(Spacing.xl),
      ) {
      Row(
          horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
          verticalAlignment = Alignment.Top,
        ) {
        // Each tile has a fixed 150.dp width, so the row needs 450.dp plus two Spacing.sm gaps.
        repeat(3) {
          SkeletonBlock(width = 150.dp, height = 78.dp)
        }
      }
      // No width is passed here or to the ten rows below, so they take SkeletonBlock's default
      // width.
      SkeletonBlock(height = 52.dp)
      Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
        repeat(10) {
          SkeletonBlock(height = 32.dp)
        }
      }
    }
  }

  internal val `lambda$1878099428`: @Composable LazyItemScope.() -> Unit = {
    LeagueSwitcher()
  }

  /**
   * Title uses the active LeagueStore entry's name; when that is null it falls back to
   * SportStore.active.league, so a name is always shown.
   */
  internal val `lambda$468749375`: @Composable LazyItemScope.() -> Unit = {
    val leagueName = LeagueStore.active?.name ?: SportStore.active.league
    EmptyState(
        icon = Icons.Filled.EmojiEvents,
        title = "$leagueName har inget att visa ännu",
        subtitle = "Dra ner för att uppdatera",
      )
  }
}

package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import se.dravanor.app.core.PlayerProfileMatch
import se.dravanor.app.core.PlayerProfilePlayer
import se.dravanor.app.core.PlayerProfileResponse
import se.dravanor.app.core.PlayerProfileSeasonStats
import se.dravanor.app.core.StatsGating

// Lazy list item that draws the player header with the team name from the response.
@Composable
private fun LazyItemScope.PlayerHeaderItem(player: PlayerProfilePlayer, res: PlayerProfileResponse) {
    PlayerHeader(player, res.teamName)
}

@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = Spacing.base),
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Text(title.uppercase(), color = Nano.colors.textMuted, style = NanoType.label)
        content()
    }
}

// Builds the season statistic cells as (label, value, highlight), padded to full rows of three.
private fun seasonCells(s: PlayerProfileSeasonStats): List<Triple<String, String, Boolean>> {
    val list = mutableListOf<Triple<String, String, Boolean>>()
    list.add(Triple("Matcher", s.appearances.toString(), false))
    list.add(Triple("Mål", s.goals.toString(), s.goals > 0))
    list.add(Triple("Assist", s.assists.toString(), s.assists > 0))
    list.add(Triple("Speltid", "${s.minutes}'", false))
    list.add(Triple("Skott", s.shots.toString(), false))
    list.add(Triple("Skott mål", s.shotsOnTarget.toString(), false))
    list.add(Triple("Gula", s.yellowCards.toString(), false))
    list.add(Triple("Röda", s.redCards.toString(), false))
    // A missing or zero rating is left out. Ratings of 7.0 and above are highlighted.
    s.rating?.takeIf { it > 0.0 }?.let { r ->
        list.add(Triple("Betyg", "%.1f".format(r), r >= 7.0))
    }
    // Tackles and interceptions are left out at zero, unlike the eight fixed cells above.
    if (s.tackles > 0) list.add(Triple("Tacklingar", s.tackles.toString(), false))
    if (s.interceptions > 0) list.add(Triple("Brytningar", s.interceptions.toString(), false))
    // xG appears only when StatsGating allows it, and is then always highlighted.
    s.xg?.takeIf { StatsGating.shouldShow(it) }?.let {
        list.add(Triple("xG", "%.2f".format(it), true))
    }
    s.cleanSheets?.takeIf { it > 0 }?.let { list.add(Triple("Nollor", it.toString(), true)) }
    // Pads with blank cells up to a multiple of three so the last grid row is full. For example,
    // the eight fixed cells plus a rating make nine and need no padding, while eight alone get one
    // blank cell.
    while (list.size % 3 != 0) list.add(Triple("", "", false))
    return list
}

private fun navigateToMatch(navController: NavController, match: PlayerProfileMatch) {
    navController.navigate(Routes.match(match.fixtureId))
}

package se.dravanor.app.ui

import se.dravanor.app.core.StatsGating
import se.dravanor.app.core.StatsLeaderboardEntry

/** Ledartavlans mått: etikett, parameter till servern, värde ur en rad och antal decimaler. */
private enum class Metric(val label: String, val param: String, val value: (StatsLeaderboardEntry) -> Double?, val decimals: Int = 0) {
    /**
     * Counts are converted to Double so every metric shares one value type. decimals defaults to
     * 0, giving whole numbers.
     */
    Shots("Skott", "shots", { it.shots.toDouble() }),
    KeyPasses("Nyckelpass", "key_passes", { it.keyPasses.toDouble() }),
    Passes("Passningar", "passes", { it.passes.toDouble() }),
    Tackles("Tacklingar", "tackles", { it.tackles.toDouble() }),
    Yellow("Gula kort", "yellow_cards", { it.yellowCards.toDouble() }),
    // Betyget visas bara när StatsGating tillåter det.
    Rating("Betyg", "rating", { it.rating?.takeIf { r -> StatsGating.shouldShow(r) } }, 1),
}

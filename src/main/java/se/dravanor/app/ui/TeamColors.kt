package se.dravanor.app.ui

import androidx.compose.ui.graphics.Color
import se.dravanor.app.core.SportStore
import java.text.Normalizer

/**
 * Static team colour table keyed by name fragments. Falls back to the active sport's brand
 * colour pair for unknown or missing names.
 */
object TeamColors {
    // Fallback colour pair when a team name is missing or unrecognised, following the active sport's brand.
    private val fallback get() = TeamColorSet(
        primary = sportBrand,
        secondary = Color(SportStore.active.accentOnDark),
    )

    /**
     * Keys must be lowercase with no diacritics, because input is normalized that way before
     * matching. Matching is by substring and the first entry wins. A name containing "oster" after
     * normalization, such as "Östersund", gets that entry. Short keys like "dif" or "aik" can also
     * match inside longer names.
     */
    private val table: List<Pair<List<String>, TeamColorSet>> = listOf(
        listOf("mjallby") to TeamColorSet(Color(0xFFF5C518), Color(0xFF15150F)),
        listOf("djurgard", "dif") to TeamColorSet(Color(0xFF12408C), Color(0xFF5FA8DC)),
        listOf("hammarby", "bajen") to TeamColorSet(Color(0xFF008A3C), Color(0xFFFFFFFF)),
        listOf("malmo", "mff") to TeamColorSet(Color(0xFF59A9DE), Color(0xFFFFFFFF)),
        listOf("goteborg", "blavitt") to TeamColorSet(Color(0xFF1B5CA8), Color(0xFFFFFFFF)),
        listOf("hacken") to TeamColorSet(Color(0xFFFFD400), Color(0xFF141414)),
        listOf("elfsborg") to TeamColorSet(Color(0xFFFFDD00), Color(0xFF0E0E0E)),
        listOf("norrkoping", "peking") to TeamColorSet(Color(0xFF0A5BA8), Color(0xFFFFFFFF)),
        listOf("sirius") to TeamColorSet(Color(0xFF1D4E9E), Color(0xFF0E1116)),
        listOf("varnamo") to TeamColorSet(Color(0xFF1464B4), Color(0xFFFFFFFF)),
        listOf("halmstad", "hbk") to TeamColorSet(Color(0xFF0057A2), Color(0xFFFFFFFF)),
        listOf("degerfors") to TeamColorSet(Color(0xFFD6001C), Color(0xFFFFFFFF)),
        listOf("gais") to TeamColorSet(Color(0xFF0B6E4F), Color(0xFF10140F)),
        listOf("oster") to TeamColorSet(Color(0xFFC8102E), Color(0xFF1B3E7A)),
        listOf("bromma") to TeamColorSet(Color(0xFFD50032), Color(0xFF141414)),
        listOf("kalmar") to TeamColorSet(Color(0xFFD6001C), Color(0xFFFFFFFF)),
        listOf("orebro") to TeamColorSet(Color(0xFF161616), Color(0xFFFFFFFF)),
        listOf("aik") to TeamColorSet(Color(0xFF0F1216), Color(0xFFFFD24C)),
    )

    fun colorsFor(identifier: String?): TeamColorSet {
        // An empty string also falls back, because after normalization it contains none of the
        // non-empty keys.
        if (identifier == null) return fallback
        // Strip diacritics and lowercase so e.g. "Malmö" matches "malmo".
        val normalized = Normalizer.normalize(identifier, Normalizer.Form.NFD)
            .replace(Regex("\\p{M}"), "")
            .lowercase()
        // Table order decides ties when a name contains keys from more than one entry.
        return table.firstOrNull { (keys, _) -> keys.any { normalized.contains(it) } }?.second ?: fallback
    }
}

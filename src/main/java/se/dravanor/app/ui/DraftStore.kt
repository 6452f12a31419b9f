package se.dravanor.app.ui

import se.dravanor.app.core.Prefs

/**
 * Sparade utkast per id. Ett utkast lagras med sin sparandetid och slängs när det är
 * äldre än en vecka.
 */
object DraftStore {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week.
     */
    private const val MAX_AGE_MS = 7L * 24 * 60 * 60 * 1000
    private const val PREFIX = "athopia.draft."

    /** Lagrat utkast, eller null om det saknas eller är för gammalt (rensas då). */
    fun load(id: String): String? {
        val value = Prefs.string("$PREFIX$id") ?: return null
        if (value.isEmpty()) return null
        val savedAt = Prefs.sp.getLong("$PREFIX$id.at", 0)
        // A missing timestamp reads as 0, so text without a save time is treated as expired and
        // removed. An age of exactly one week also counts as expired.
        if (savedAt <= 0 || System.currentTimeMillis() - savedAt >= MAX_AGE_MS) {
            clear(id)
            return null
        }
        return value
    }

    /** Sparar, eller rensar om texten är blank. */
    fun save(id: String, value: String) {
        if (value.isBlank()) {
            clear(id)
            return
        }
        // The text and its save time go in one edit so they are applied together.
        Prefs.sp.edit().putString("$PREFIX$id", value).putLong("$PREFIX$id.at", System.currentTimeMillis()).apply()
    }

    fun clear(id: String) {
        Prefs.sp.edit().remove("$PREFIX$id").remove("$PREFIX$id.at").apply()
    }
}

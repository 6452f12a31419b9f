/*
 * Defines the sports with their display text, host and accent colour values, and maps keys or
 * hostnames back to a sport.
 */
package se.dravanor.app.core

enum class Sport(
    val key: String, val label: String, val tagline: String,
    val host: String, val league: String, val accent: Long, val accentOnDark: Long,
) {
    Football("football", "Fotboll", "Allsvenskan och Superettan", "fotboll.sport.example", "Allsvenskan", 0xFF2D5349, 0xFF5FA98C),
    Hockey("hockey", "Hockey", "SHL och HockeyAllsvenskan", "hockey.sport.example", "SHL", 0xFF1F4E79, 0xFF6FA8DC),
    Golf("golf", "Golf", "Turerna, med svensk vinkel", "golf.sport.example", "Tourerna", 0xFF8A6A2B, 0xFFD2B06A);

    val productName: String get() = "Nano $label"
    val baseUrl: String get() = "https://$host"
    /** Section title for articles, e.g. in search results. */
    val articlePlural: String get() = "Artiklar"

    fun shareUrl(path: String, kind: String): String =
        baseUrl + path + "?utm_campaign=share_" + key + "_" + kind + "_android"

    /**
     * Golf is defined but cannot be selected.
     */
    val isAvailable: Boolean get() = this != Golf

    companion object {
        fun fromKey(key: String?): Sport? = entries.firstOrNull { it.key == key }
        /**
         * Case-insensitive; the fotboll.example hosts also mean Football, and null or unknown
         * hosts give null.
         */
        fun fromHost(host: String?): Sport? = host?.lowercase()?.let { h ->
            if (h == "fotboll.example" || h == "www.fotboll.example") Football else entries.firstOrNull { it.host == h }
        }
    }
}

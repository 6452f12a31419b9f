package se.dravanor.app.core

/**
 * Väljer liga för ligabytet: den bläddrade, annars hemligan, annars den första i listan.
 */
fun pickLeague(options: List<LeagueOption>, homeName: String?, browsed: String?): LeagueOption? {
    // A null browsed never matches because option names are non-null; when names repeat, the first
    // match wins.
    options.firstOrNull { it.name == browsed }?.let { return it }
    options.firstOrNull { it.name == homeName }?.let { return it }  // hemligan
    // With an empty options list this returns null.
    return options.firstOrNull()                                     // ingen träff → första
}

/**
 * Hoppa tillbaka till hemligan om appen varit i bakgrunden minst 30 minuter.
 * `backgroundedAt <= 0` = inte i bakgrunden/aldrig — rör då inte en bläddring.
 */
fun leagueBrowseExpired(backgroundedAt: Long, now: Long): Boolean =
    backgroundedAt > 0 && (now - backgroundedAt) >= LeagueStore.RESET_AFTER_MS

package se.dravanor.app.ui

/**
 * The segments the statistics view switches between: standings, top scorers/assists, xG table,
 * player stats, title odds, luck, clutch, head-to-head and compare.
 */
private enum class Seg(val label: String) {
    Tabell("Tabell"), Skytteliga("Skytteliga"), Assist("Assistligan"),
    Xg("xG-tabell"), Spelare("Spelarstats"), Titel("Titel %"),
    /**
     * The Jamfor label uses Unicode escapes for "ä" and "ö". The "%" in the Titel label is literal
     * text.
     */
    TurOtur("Tur/Otur"), Clutch("Clutch"), H2H("H2H"), Jamfor("J\u00e4mf\u00f6r"),
}

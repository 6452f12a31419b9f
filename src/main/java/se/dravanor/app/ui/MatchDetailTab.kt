package se.dravanor.app.ui

/** Matchbladets flikar. */
private enum class MatchDetailTab(val label: String) {
    /**
     * label holds the text shown; constant names stay without diacritics.
     */
    Oversikt("Översikt"), Statistik("Statistik"), Startelvor("Startelvor"),
}

package se.dravanor.app.ui

/**
 * Segment picker options for the match list: upcoming matches (Kommande), results (Resultat)
 * and standings (Tabell).
 */
private enum class Segment(val label: String) {
    /**
     * Each label is the Swedish text shown in the picker. Constant names are used only in code.
     */
    Upcoming("Kommande"), Results("Resultat"), Standings("Tabell");
}

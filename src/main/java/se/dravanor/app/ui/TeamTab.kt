/*
 * Lists the team screen's tabs in order, each with its label.
 */
package se.dravanor.app.ui

enum class TeamTab(val label: String) {
    Oversikt("Översikt"),
    Nyheter("Nyheter"),
    Matcher("Matcher"),
    Forum("Forum"),
    Statistik("Statistik"),
    Trupp("Trupp");
}

package se.dravanor.app.ui

import se.dravanor.app.core.StandingRow

/** Tabellrader efter placering. */
internal val standingRowPositionComparator: Comparator<StandingRow> = compareBy { it.position }

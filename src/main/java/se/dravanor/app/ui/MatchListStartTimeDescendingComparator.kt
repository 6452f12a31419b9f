package se.dravanor.app.ui

import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.Time

/** Matcher efter starttid, senast först. */
internal val matchListStartTimeDescendingComparator: Comparator<ScoreItem> =
    compareByDescending { Time.parse(it.startingAt) }

package se.dravanor.app.ui

import se.dravanor.app.core.ScoreItem
import se.dravanor.app.core.Time

/** Matcher efter starttid, tidigast först. */
internal val matchListStartTimeComparator: Comparator<ScoreItem> = compareBy { Time.parse(it.startingAt) }

/*
 * Merges an event snapshot into the previous list by eventId, keeping equal or newer revisions,
 * dropping ids missing from a non-empty snapshot, then sorting.
 */
package se.dravanor.app.core

/** Slår ihop matchhändelser snapshot-vis med revisionsskydd. */
object MatchEventStore {
    fun apply(
        snapshot: List<MatchEvent>,
        previous: List<MatchEvent> = emptyList(),
    ): List<MatchEvent> {
        val byId = LinkedHashMap<Long, MatchEvent>()
        previous.forEach { byId[it.eventId] = it }
        snapshot.forEach { incoming ->
            val existing = byId[incoming.eventId]
            // En nyare revision skrivs aldrig över av en äldre.
            if (existing == null || existing.revision <= incoming.revision) {
                byId[incoming.eventId] = incoming
            }
        }
        // An empty snapshot keeps every previous event instead of clearing the list.
        if (snapshot.isNotEmpty()) {
            byId.keys.retainAll(snapshot.map { it.eventId }.toSet())
        }
        // Events without a minute sort as minute 0, before minute 1.
        return byId.values.sortedWith(compareBy({ it.minute ?: 0 }, { it.sequence }, { it.eventId }))
    }

    fun activeDisplay(events: List<MatchEvent>): List<MatchEvent> = events.filter { it.isActive }
}

package se.dravanor.app.ui

import se.dravanor.app.core.TeamListItem

/** Maps a LazyColumn index to the `key` of the item at that index. */
internal class TeamPickerKey(
    private val key: (TeamListItem) -> Any,
    private val items: List<TeamListItem>,
) : (Int) -> Any {
    /**
     * The index must be within items, and the keys must be unique across the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

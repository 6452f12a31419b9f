package se.dravanor.app.ui

import se.dravanor.app.core.TeamListItem

/** Maps a LazyColumn index to the `contentType` of the item at that index. */
internal class TeamPickerContentType(
    private val contentType: (TeamListItem) -> Any?,
    private val items: List<TeamListItem>,
) : (Int) -> Any? {
    /**
     * The index must be within items, and the lambda may return null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

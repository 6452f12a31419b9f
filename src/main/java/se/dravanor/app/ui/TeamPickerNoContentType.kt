package se.dravanor.app.ui

import se.dravanor.app.core.TeamListItem

/** Default `contentType` for the picker items: every item has no content type. */
internal object TeamPickerNoContentType : (TeamListItem) -> Any? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(item: TeamListItem): Any? = null
}

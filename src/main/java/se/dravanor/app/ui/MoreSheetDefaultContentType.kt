package se.dravanor.app.ui

/** Default content type for grid items: always `null`. */
internal object MoreSheetDefaultKey : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type for reuse.
     */
    override fun invoke(item: Any?) = null
}

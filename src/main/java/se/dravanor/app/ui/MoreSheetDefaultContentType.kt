package se.dravanor.app.ui

/** Default content type for grid items: always `null`. */
internal object MoreSheetDefaultContentType : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type for reuse.
     */
    override fun invoke(item: Any?) = null
}

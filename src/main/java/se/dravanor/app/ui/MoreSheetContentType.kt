/*
 * Turns an index-based content-type lookup into a call on items[index].
 */
package se.dravanor.app.ui

internal class MoreSheetContentType(
    private val contentType: (MoreItem) -> Any?,
    private val items: List<MoreItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}

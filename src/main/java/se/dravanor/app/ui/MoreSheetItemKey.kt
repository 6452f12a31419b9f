/*
 * Supplies lazy-grid keys by applying the key function to items[index].
 */
package se.dravanor.app.ui

internal class MoreSheetItemKey(
    private val key: (MoreItem) -> Any,
    private val items: List<MoreItem>,
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}

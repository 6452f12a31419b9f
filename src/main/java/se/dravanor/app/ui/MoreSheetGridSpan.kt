/*
 * Lets a per-item span function serve the index-based grid span callback by fetching items[index]
 * and running the function in the given span scope.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class MoreSheetGridSpan(
    private val span: LazyGridItemSpanScope.(MoreItem) -> GridItemSpan,
    private val items: List<MoreItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}

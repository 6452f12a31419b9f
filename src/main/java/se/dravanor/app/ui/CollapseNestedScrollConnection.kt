/*
 * Drives a header's collapse amount, the shared collapsed state kept between 0 and maxCollapse,
 * from nested scrolling. Upward scroll is claimed before the list scrolls, until the header is
 * fully collapsed; downward scroll the list leaves over reopens the header.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

/**
 * Collapses the header (up to [maxCollapse]) while content scrolls upwards, and expands it again
 * with the downward scroll the list leaves unconsumed.
 */
internal class CollapseNestedScrollConnection(
    private val maxCollapse: Float,
    private val collapsed: MutableFloatState,
) : NestedScrollConnection {
    override fun onPreScroll(
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        if (available.y >= 0f) return Offset.Zero
        // Example: collapsed 50, maxCollapse 56 and available.y -20 give 56, so 6 is consumed and
        // -14 reaches the list.
        val newValue = (collapsed.floatValue - available.y).coerceAtMost(maxCollapse)
        val consumedY = newValue - collapsed.floatValue
        collapsed.floatValue = newValue
        return Offset(0f, -consumedY)
    }

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource,
    ): Offset {
        if (available.y <= 0f) return Offset.Zero
        // Flooring at 0 means only the downward scroll actually used to expand the header is
        // returned as consumed.
        val newValue = (collapsed.floatValue - available.y).coerceAtLeast(0f)
        val consumedY = collapsed.floatValue - newValue
        collapsed.floatValue = newValue
        return Offset(0f, consumedY)
    }
}

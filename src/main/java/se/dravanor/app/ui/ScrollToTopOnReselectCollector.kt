/*
 * Animates the list back to item 0 whenever the emitted destination equals this collector's own;
 * null or other values are ignored.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.flow.FlowCollector
import se.dravanor.app.core.Destination

internal class ScrollToTopOnReselectCollector(
  private val destination: Destination,
  private val state: LazyListState,
) : FlowCollector<Destination?> {
  override suspend fun emit(value: Destination?) {
    if (value == destination) {
      state.animateScrollToItem(0)
    }
  }
}

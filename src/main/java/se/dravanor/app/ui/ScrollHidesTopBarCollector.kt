/*
 * Turns (index, offset) scroll positions into Chrome.topBarHidden changes by summing scroll
 * distance; the last position and running sum persist across emits in Ref holders.
 */
package se.dravanor.app.ui

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class ScrollHidesTopBarCollector(
  private val lastKey: Ref.ObjectRef<Pair<Int, Int>>,
  private val accumulated: Ref.FloatRef,
) : FlowCollector<Pair<Int, Int>> {
  override suspend fun emit(value: Pair<Int, Int>) {
    val (currentIndex, currentOffset) = value
    val (lastIndex, lastOffset) = lastKey.element
    // Near the top (first item, offset up to 8) the bar always shows and the sum resets.
    if (currentIndex == 0 && currentOffset <= 8) {
      accumulated.element = 0f
      Chrome.topBarHidden = false
      lastKey.element = currentIndex to currentOffset
      return
    }
    // Crossing items counts 200 per item, e.g. index 3 to 5 gives 400.
    val delta: Float =
      if (currentIndex != lastIndex) {
        (currentIndex - lastIndex) * 200f
      } else {
        (currentOffset - lastOffset).toFloat()
      }
    // A direction reversal drops the opposite-sign sum.
    if ((delta > 0 && accumulated.element < 0) || (delta < 0 && accumulated.element > 0)) {
      accumulated.element = 0f
    }
    accumulated.element += delta
    when {
      accumulated.element > 60f -> {
        Chrome.topBarHidden = true
        accumulated.element = 0f
      }

      accumulated.element < -60f -> {
        Chrome.topBarHidden = false
        accumulated.element = 0f
      }
    }
    lastKey.element = currentIndex to currentOffset
  }
}

package se.dravanor.app.ui

import androidx.compose.foundation.pager.PagerState

/**
 * Captures a target [page] so the scroll can run later.
 */
internal class SegmentedPagerPageScroll(private val pager: PagerState, private val page: Int) {
  suspend fun run() = pager.animateScrollToPage(page)
}

package se.dravanor.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Tiny process-wide flags that screens flip to drive the top bar's visibility
 * and layout. Kept as plain observable state in a singleton so any screen can
 * reach them directly.
 */
object Chrome {
  /** When true, the top bar is hidden. */
  var topBarHidden: Boolean by mutableStateOf(false)

  /** When true, the screen's hero content renders behind the top bar. */
  var heroBehindTopBar: Boolean by mutableStateOf(false)

  /** Height of the top bar. */
  val topBarHeight: Dp = 56.dp
}

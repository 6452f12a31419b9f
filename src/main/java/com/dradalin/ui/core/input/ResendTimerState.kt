package com.dradalin.ui.core.input

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay

/**
 * Countdown state handler for resend operations.
 *
 * Maintains the remaining seconds in the countdown and a count of how often the timer was
 * restarted.
 *
 * @param durationSeconds Initial countdown duration in seconds.
 */
internal class ResendTimerState(private val durationSeconds: Int) {

  /** Remaining seconds in the countdown. */
  var secondsRemaining by mutableIntStateOf(durationSeconds)
    private set

  /** Incremented on each restart. */
  var restartCount by mutableIntStateOf(0)
    private set

  /** Resets the countdown to its full duration and bumps the restart counter. */
  fun restart() {
    secondsRemaining = durationSeconds
    // This changes on every restart, even when secondsRemaining already equals the full duration,
    // so observers always see a new value.
    restartCount += 1
  }

  /** Suspends and decrements [secondsRemaining] until it reaches zero. */
  suspend fun countDown() {
    while (secondsRemaining > 0) {
      // The first decrement comes a full second after the call. Cancelling the calling coroutine
      // stops the countdown. A duration of zero or less returns at once.
      delay(1_000L)
      secondsRemaining -= 1
    }
  }
}

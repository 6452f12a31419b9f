/*
 * Immutable appearance and motion settings for a single confetti particle, held as plain values.
 */
package se.dravanor.app.ui

import androidx.compose.ui.graphics.Color

internal data class ConfettiParticle(
  val color: Color,
  val width: Float,
  val height: Float,
  val vx: Float,
  val vy: Float,
  val drag: Float,
  val gravity: Float,
  val rotationSpeed: Float,
  val lifetime: Float,
)

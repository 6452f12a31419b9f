/*
 * Enum of four fixture outcomes: Win, Draw, Loss or Upcoming.
 */
package se.dravanor.app.core

enum class FixtureResult { Win, Draw, Loss, Upcoming }

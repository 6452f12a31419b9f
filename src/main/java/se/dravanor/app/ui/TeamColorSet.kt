/*
 * Holds a team's primary and secondary Compose colours, returned by TeamColors.colorsFor.
 */
package se.dravanor.app.ui

import androidx.compose.ui.graphics.Color

data class TeamColorSet(val primary: Color, val secondary: Color)

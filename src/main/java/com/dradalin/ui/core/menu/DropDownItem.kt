package com.dradalin.ui.core.menu

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data class representing an item in a drop-down menu.
 *
 * @param T The type of the item's ID.
 * @property id The identifier for the item.
 * @property text The text to be displayed for the item.
 * @property leadingIcon An optional icon to be displayed before the text.
 * @property enabled Whether the item is enabled and can be clicked.
 * @property danger Whether the item should be displayed in a dangerous color.
 * @property isHidden Whether the item is hidden.
 */
data class DropDownItem<T>(
  val id: T,
  val text: String,
  val leadingIcon: ImageVector? = null,
  val enabled: Boolean = true,
  val danger: Boolean = false,
  val isHidden: Boolean = false,
)

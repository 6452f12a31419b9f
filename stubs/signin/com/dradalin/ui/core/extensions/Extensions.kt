// Stand-in for the sign-in SDK's small text and address helpers (the SDK itself can't be had here).
package com.dradalin.ui.core.extensions

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** The dark-theme variant of an image address: "-dark" before the file extension, when [isDark]. */
fun String.withDarkVariant(isDark: Boolean): String {
    if (!isDark) return this
    val dot = lastIndexOf('.').takeIf { it > lastIndexOf('/') } ?: return "$this-dark"
    return substring(0, dot) + "-dark" + substring(dot)
}

fun TextStyle.withMediumWeight(): TextStyle = copy(fontWeight = FontWeight.Medium)

// Stand-in for the sign-in SDK's theme settings (the SDK itself can't be had here).
package com.dradalin.api.ui

import androidx.compose.ui.graphics.Color

/** The colours the sign-in screens are drawn with. */
data class ClerkColors(
    val primary: Color = Color(0xFF2F3037),
    val primaryForeground: Color = Color.White,
    val background: Color = Color.White,
    val foreground: Color = Color(0xFF212126),
    val muted: Color = Color(0xFFF7F7F8),
    val mutedForeground: Color = Color(0xFF747686),
    val danger: Color = Color(0xFFEF4444),
    val success: Color = Color(0xFF22C543),
    val warning: Color = Color(0xFFF36B16),
    val shadow: Color = Color.Black,
    val neutral: Color = Color.Black,
    val secondaryButtonBackground: Color = Color.White,
    val secondaryButtonForeground: Color = Color(0xFF212126),
)

data class ClerkTheme(val colors: ClerkColors = ClerkColors())

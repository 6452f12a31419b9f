// Stand-in for the sign-in SDK's Material theme wrapper (the SDK itself can't be had here).
package com.dradalin.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dradalin.api.ui.ClerkColors
import com.dradalin.api.ui.ClerkTheme

object DefaultColors {
    val clerk = ClerkColors()
}

private val LocalClerkTheme = staticCompositionLocalOf { ClerkTheme(DefaultColors.clerk) }

/** Colours derived from the theme's own: tints, borders and the pressed primary. */
data class ClerkComputedColors(
    val border: Color,
    val buttonBorder: Color,
    val backgroundDanger: Color,
    val backgroundSuccess: Color,
    val backgroundWarning: Color,
    val primaryPressed: Color,
)

data class ClerkDesign(val logoMaxHeight: Dp = 32.dp)

/** Draws [content] with [clerkTheme] (or the theme around it) as both the Clerk and Material theme. */
@Composable
fun ClerkMaterialTheme(clerkTheme: ClerkTheme? = null, content: @Composable () -> Unit) {
    val theme = clerkTheme ?: LocalClerkTheme.current
    val c = theme.colors
    CompositionLocalProvider(LocalClerkTheme provides theme) {
        MaterialTheme(
            colorScheme = lightColorScheme(
                primary = c.primary, onPrimary = c.primaryForeground, background = c.background,
                onBackground = c.foreground, surface = c.background, onSurface = c.foreground, error = c.danger,
            ),
            content = content,
        )
    }
}

/** Applies [clerkTheme] when one is given, else leaves the theme around [content] as it is. */
@Composable
fun ClerkThemeOverrideProvider(clerkTheme: ClerkTheme?, content: @Composable () -> Unit) {
    if (clerkTheme == null) content() else ClerkMaterialTheme(clerkTheme, content)
}

object ClerkMaterialTheme {
    val colors: ClerkColors
        @Composable @ReadOnlyComposable get() = LocalClerkTheme.current.colors

    val computedColors: ClerkComputedColors
        @Composable @ReadOnlyComposable get() = colors.let { c ->
            ClerkComputedColors(
                border = c.foreground.copy(alpha = 0.11f),
                buttonBorder = c.shadow.copy(alpha = 0.08f),
                backgroundDanger = c.danger.copy(alpha = 0.12f).compositeOver(c.background),
                backgroundSuccess = c.success.copy(alpha = 0.12f).compositeOver(c.background),
                backgroundWarning = c.warning.copy(alpha = 0.12f).compositeOver(c.background),
                primaryPressed = c.foreground.copy(alpha = 0.2f).compositeOver(c.primary),
            )
        }

    val shape: Shape
        @Composable @ReadOnlyComposable get() = RoundedCornerShape(8.dp)

    val typography: Typography
        @Composable @ReadOnlyComposable get() = MaterialTheme.typography

    val design: ClerkDesign
        @Composable @ReadOnlyComposable get() = ClerkDesign()
}

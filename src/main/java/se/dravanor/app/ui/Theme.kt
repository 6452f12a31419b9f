/*
 * Turns the brand tokens and the active sport's accent into one palette, in a light, dim or black
 * variant chosen from Appearance.mode. NanoTheme hands that palette to the UI twice: as
 * LocalNanoColors, which Nano.colors reads, and as a Material 3 color scheme filled from the same
 * fields. Radius holds shared corner sizes. sportBrand and sportIcon read SportStore.active
 * directly, so they can be called outside composition.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SportsGolf
import androidx.compose.material.icons.filled.SportsHockey
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import se.dravanor.app.core.BrandTokens
import se.dravanor.app.core.Sport
import se.dravanor.app.core.SportStore

/** Appens färger; läses genom [Nano.colors]. */
@Immutable
data class NanoColors(
    val background: Color,
    val surface: Color,
    val surfaceElevated: Color,
    val card: Color,
    val cardElevated: Color,
    val fill: Color,
    val border: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textMuted: Color,
    val accent: Color,
    val onAccent: Color,
    val success: Color,
    val breaking: Color,
    val isDark: Boolean,
)

/** Ljust läge ur BrandTokens, med sportens accent. */
private fun lightColors(sport: Sport): NanoColors {
    /**
     * Light mode derives three colours by interpolation: fill sits 6% of the way from background
     * to foreground, and textSecondary sits halfway between foreground and muted text.
     */
    val fg = Color(BrandTokens.foregroundLight)
    val muted = Color(BrandTokens.mutedForegroundLight)
    val bg = Color(BrandTokens.backgroundLight)
    /**
     * surfaceElevated, card and cardElevated all take cardLight, so elevation does not change a
     * colour in light mode.
     */
    return NanoColors(
        background = bg, surface = Color(BrandTokens.surfaceLight), surfaceElevated = Color(BrandTokens.cardLight),
        card = Color(BrandTokens.cardLight), cardElevated = Color(BrandTokens.cardLight), fill = lerp(bg, fg, 0.06f),
        border = Color(BrandTokens.borderLight), textPrimary = fg, textSecondary = lerp(fg, muted, 0.5f), textMuted = muted,
        accent = Color(sport.accent), onAccent = Color.White, success = Color(BrandTokens.successLight),
        breaking = Color(BrandTokens.destructiveLight), isDark = false,
    )
}

/** Mörkt läge: "black" på svart botten, "dim" en nivå ljusare (grått). */
private fun darkColors(sport: Sport, dim: Boolean): NanoColors {
    val fg = Color(BrandTokens.foregroundDark)
    val muted = Color(BrandTokens.mutedForegroundDark)
    // Dim moves each layer one token up. The background becomes surfaceDark and cards become
    // cardDark, where black uses backgroundDark and surfaceDark.
    val bg = if (dim) Color(BrandTokens.surfaceDark) else Color(BrandTokens.backgroundDark)
    val card = if (dim) Color(BrandTokens.cardDark) else Color(BrandTokens.surfaceDark)
    // Elevated layers are the card moved 6% toward the foreground, and fill is the background
    // moved 10% toward it. The accent comes from accentOnDark, with black text on it.
    return NanoColors(
        background = bg, surface = if (dim) Color(BrandTokens.cardDark) else Color(BrandTokens.surfaceDark),
        surfaceElevated = lerp(card, fg, 0.06f), card = card, cardElevated = lerp(card, fg, 0.06f), fill = lerp(bg, fg, 0.10f),
        border = Color(BrandTokens.borderDark), textPrimary = fg, textSecondary = lerp(fg, muted, 0.5f), textMuted = muted,
        accent = Color(sport.accentOnDark), onAccent = Color.Black, success = Color(BrandTokens.successDark),
        breaking = Color(BrandTokens.destructiveDark), isDark = true,
    )
}

/**
 * Used when no NanoTheme is above the reader: the light palette with the football accent.
 */
val LocalNanoColors = compositionLocalOf { lightColors(Sport.Football) }

/** Innehållets utfyllnad från appskalet (under topp- och flikraden). */
val LocalContentPadding = staticCompositionLocalOf { PaddingValues(0.dp) }

object Nano {
    val colors: NanoColors @Composable get() = LocalNanoColors.current
}

/** Tema: Appearance.mode ("system", "light", "dim", "black"; "dark" som "black") och aktiv sports accent. */
@Composable
fun NanoTheme(content: @Composable () -> Unit) {
    val mode = Appearance.mode
    // Only "light" and "system" can give a light theme. Any other string gives dark, including
    // "dim", "black", "dark" and unknown values, and only exactly "dim" picks the grey variant.
    val dark = when (mode) { "light" -> false; "system" -> isSystemInDarkTheme(); else -> true }
    val sport = SportStore.active
    val c = if (dark) darkColors(sport, dim = mode == "dim") else lightColors(sport)
    // Both schemes take the same palette fields, so Material components and Nano.colors agree on
    // accent, backgrounds, text and error colour.
    val scheme = if (dark) darkColorScheme(primary = c.accent, onPrimary = c.onAccent, background = c.background, surface = c.surface,
        onBackground = c.textPrimary, onSurface = c.textPrimary, error = c.breaking)
    else lightColorScheme(primary = c.accent, onPrimary = c.onAccent, background = c.background, surface = c.surface,
        onBackground = c.textPrimary, onSurface = c.textPrimary, error = c.breaking)
    // The palette is provided around MaterialTheme, so content sees both the Nano palette and the
    // matching Material scheme.
    CompositionLocalProvider(LocalNanoColors provides c) { MaterialTheme(colorScheme = scheme, content = content) }
}

/** Hörnradier. */
object Radius {
    val md = 12.dp
    val lg = 16.dp
    /**
     * This is far above half of an ordinary component's height. Compose's rounded shapes cap a
     * corner at half the smaller side, so it gives fully round ends.
     */
    val full = 999.dp
}

/** Aktiv sports märkesfärg; vanlig getter, läses även utanför komposition. */
val sportBrand: Color get() = Color(SportStore.active.accent)

/** Ikon för aktiv sport. */
fun sportIcon(): ImageVector = when (SportStore.active) {
    // The when has no else branch, so it must cover every Sport value; a sport without an icon
    // here fails to compile.
    Sport.Football -> Icons.Filled.SportsSoccer
    Sport.Hockey -> Icons.Filled.SportsHockey
    Sport.Golf -> Icons.Filled.SportsGolf
}

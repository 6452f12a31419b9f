package com.dradalin.ui.core.button.standard

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import com.dradalin.ui.core.dimens.dp0
import com.dradalin.ui.core.dimens.dp1
import com.dradalin.ui.core.dimens.dp32
import com.dradalin.ui.core.dimens.dp48
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * A data class representing computed style properties for a button component.
 *
 * This class holds the visual properties that should be applied to a button based on its current
 * configuration and interaction state. It encapsulates all styling decisions including colors,
 * dimensions, borders, shadows, and typography.
 *
 * @property textStyle The typography style to apply to the button's text
 * @property textColor The color to use for the button's text content
 * @property height The height of the button
 * @property backgroundColor The background color of the button
 * @property borderWidth The width of the button's border
 * @property borderColor The color of the button's border
 * @property shadow Whether the button should display a shadow effect
 */
data class ButtonStyleTokens(
    val textStyle: TextStyle,
    val textColor: Color,
    val height: Dp,
    val backgroundColor: Color,
    val borderWidth: Dp,
    val borderColor: Color,
    val shadow: Boolean,
)

/**
 * Builds the style tokens for the button based on its current configuration and press state.
 *
 * The text style and height follow the button's size, the shadow, border width and border color
 * follow its emphasis, and the text and background colors are generated from its style, emphasis
 * and press state. A background color override in the configuration takes precedence over the
 * generated background color.
 *
 * @return A fully configured [ButtonStyleTokens] object ready to be applied to the button
 *   component
 */
@Composable
fun buildButtonTokens(config: ClerkButtonConfiguration, isPressed: Boolean): ButtonStyleTokens {
  /**
   * Size drives both text style and height, so Small is titleSmall at dp32 and Large is
   * titleMedium at dp48. These `when` expressions cover every enum value, so adding a Size or
   * Emphasis fails to compile until each branch here is extended.
   */
  val textStyle =
    when (config.size) {
      ClerkButtonConfiguration.Size.Small -> ClerkMaterialTheme.typography.titleSmall
      ClerkButtonConfiguration.Size.Large -> ClerkMaterialTheme.typography.titleMedium
    }
  val height =
    when (config.size) {
      ClerkButtonConfiguration.Size.Small -> dp32
      ClerkButtonConfiguration.Size.Large -> dp48
    }
  /**
   * The shadow is dropped while pressed so Low and High buttons appear to sink on touch. None
   * never shows one.
   */
  val shadow =
    when (config.emphasis) {
      ClerkButtonConfiguration.Emphasis.None -> false
      ClerkButtonConfiguration.Emphasis.Low -> !isPressed
      ClerkButtonConfiguration.Emphasis.High -> !isPressed
    }
  val borderWidth =
    when (config.emphasis) {
      ClerkButtonConfiguration.Emphasis.None -> dp0
      ClerkButtonConfiguration.Emphasis.Low -> dp1
      ClerkButtonConfiguration.Emphasis.High -> dp1
    }
  /**
   * None pairs a transparent color with a zero width, so it never draws a visible border. Low and
   * High share the same border.
   */
  val borderColor =
    when (config.emphasis) {
      ClerkButtonConfiguration.Emphasis.None -> Color.Transparent
      ClerkButtonConfiguration.Emphasis.Low -> ClerkMaterialTheme.computedColors.buttonBorder
      ClerkButtonConfiguration.Emphasis.High -> ClerkMaterialTheme.computedColors.buttonBorder
    }
  val textColor = generateForeground(config, isPressed)
  /**
   * The override replaces only the background, and only in every press state, so pressed feedback
   * on the background is lost while it is set. Text color is still generated from style and
   * emphasis and is not adjusted to contrast with the override.
   */
  val backgroundColor =
    config.backgroundColorOverride ?: generateBackground(config, isPressed)

  return ButtonStyleTokens(
    textStyle = textStyle,
    textColor = textColor,
    height = height,
    backgroundColor = backgroundColor,
    borderWidth = borderWidth,
    borderColor = borderColor,
    shadow = shadow,
  )
}

/**
 * Generates the appropriate foreground color based on the button's style configuration, emphasis
 * level, and press state.
 *
 * Primary and Negative buttons use primaryForeground when highly emphasized and primary or danger
 * otherwise. Secondary buttons use foreground while pressed and secondaryButtonForeground
 * otherwise.
 *
 * @return The appropriate `Color` to use as the button's foreground/text color
 */
@Composable
private fun generateForeground(config: ClerkButtonConfiguration, isPressed: Boolean) =
  when (config.style) {
    ClerkButtonConfiguration.ButtonStyle.Primary ->
      when (config.emphasis) {
        ClerkButtonConfiguration.Emphasis.None -> ClerkMaterialTheme.colors.primary
        ClerkButtonConfiguration.Emphasis.Low -> ClerkMaterialTheme.colors.primary
        // High emphasis fills the background with primary, so the text switches to
        // primaryForeground for contrast.
        ClerkButtonConfiguration.Emphasis.High -> ClerkMaterialTheme.colors.primaryForeground
      }
    // Secondary ignores emphasis for text. Only the press state changes it.
    ClerkButtonConfiguration.ButtonStyle.Secondary ->
      if (isPressed) ClerkMaterialTheme.colors.foreground
      else ClerkMaterialTheme.colors.secondaryButtonForeground
    ClerkButtonConfiguration.ButtonStyle.Negative ->
      when (config.emphasis) {
        ClerkButtonConfiguration.Emphasis.None -> ClerkMaterialTheme.colors.danger
        ClerkButtonConfiguration.Emphasis.Low -> ClerkMaterialTheme.colors.danger
        // Negative High sits on a danger fill, so it reuses primaryForeground rather than danger,
        // which would vanish against it.
        ClerkButtonConfiguration.Emphasis.High -> ClerkMaterialTheme.colors.primaryForeground
      }
  }

/**
 * Generates the appropriate background color based on the button's style configuration, emphasis
 * level, and press state.
 *
 * This method determines the correct background color for the button based on its style property
 * (Primary, Secondary, or Negative) and emphasis level (None, Low, or High). It also considers the
 * button's press state (isPressed) to provide visual feedback.
 *
 * @return The appropriate `Color` to use as the button's background color
 */
@Composable
private fun generateBackground(config: ClerkButtonConfiguration, isPressed: Boolean) =
  when (config.style) {
    ClerkButtonConfiguration.ButtonStyle.Primary ->
      when (config.emphasis) {
        ClerkButtonConfiguration.Emphasis.None ->
          if (isPressed) ClerkMaterialTheme.colors.muted
          else ClerkMaterialTheme.colors.background
        ClerkButtonConfiguration.Emphasis.Low ->
          if (isPressed) ClerkMaterialTheme.colors.muted
          else ClerkMaterialTheme.colors.background
        ClerkButtonConfiguration.Emphasis.High ->
          if (isPressed) ClerkMaterialTheme.computedColors.primaryPressed
          else ClerkMaterialTheme.colors.primary
      }
    // All three emphasis levels give the same result here, so emphasis has no effect on a
    // Secondary background.
    ClerkButtonConfiguration.ButtonStyle.Secondary ->
      when (config.emphasis) {
        ClerkButtonConfiguration.Emphasis.None ->
          if (isPressed) ClerkMaterialTheme.colors.muted
          else ClerkMaterialTheme.colors.secondaryButtonBackground
        ClerkButtonConfiguration.Emphasis.Low ->
          if (isPressed) ClerkMaterialTheme.colors.muted
          else ClerkMaterialTheme.colors.secondaryButtonBackground
        ClerkButtonConfiguration.Emphasis.High ->
          if (isPressed) ClerkMaterialTheme.colors.muted
          else ClerkMaterialTheme.colors.secondaryButtonBackground
      }
    ClerkButtonConfiguration.ButtonStyle.Negative ->
      when (config.emphasis) {
        // Every Negative emphasis turns backgroundDanger while pressed. Only the unpressed color
        // differs, background or danger.
        ClerkButtonConfiguration.Emphasis.None ->
          if (isPressed) ClerkMaterialTheme.computedColors.backgroundDanger
          else ClerkMaterialTheme.colors.background
        ClerkButtonConfiguration.Emphasis.Low ->
          if (isPressed) ClerkMaterialTheme.computedColors.backgroundDanger
          else ClerkMaterialTheme.colors.background
        ClerkButtonConfiguration.Emphasis.High ->
          if (isPressed) ClerkMaterialTheme.computedColors.backgroundDanger
          else ClerkMaterialTheme.colors.danger
      }
  }

package com.dradalin.ui.core.button.standard

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import com.dradalin.api.ui.ClerkColors
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp0
import com.dradalin.ui.core.dimens.dp1
import com.dradalin.ui.core.dimens.dp12
import com.dradalin.ui.core.dimens.dp2
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.dimens.dp6
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * Displays a Clerk button that invokes [onClick] when activated. Use [ClerkButtonDefaults.icons] to
 * add leading/trailing icons and [ClerkButtonDefaults.configuration] to pick style and size. See
 * [ClerkTheme] for theming.
 *
 * @param text The button label text, or null for no label.
 * @param onClick Lambda invoked on click.
 * @param modifier Modifier applied to the button surface.
 * @param isEnabled When false, the button is rendered disabled and click is ignored.
 * @param isLoading When true, shows a progress indicator in place of the content.
 * @param paddingValues Inner padding around the content.
 * @param configuration Style and size of the button.
 * @param icons Leading/trailing icon configuration; use [ClerkButtonDefaults.icons].
 * @param clerkTheme Optional theme overrides.
 */
@Composable
fun ClerkButton(
    text: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    paddingValues: PaddingValues = PaddingValues(),
    configuration: ClerkButtonConfiguration = ClerkButtonDefaults.configuration(),
    icons: ClerkButtonIcons = ClerkButtonDefaults.icons(),
    clerkTheme: ClerkTheme? = null,
) {
  // The source is remembered so press tracking survives recomposition, and it is the same one
  // handed to Button, so Button's own presses drive isPressed.
  val interactionSource = remember { MutableInteractionSource() }
  val isPressed by interactionSource.collectIsPressedAsState()
  ClerkButtonImpl(
      text = text,
      onClick = onClick,
      clerkButtonState = ClerkButtonState(isLoading, isEnabled, isPressed),
      configuration = configuration,
      paddingValues = paddingValues,
      interactionSource = interactionSource,
      modifier = modifier,
      icons = icons,
      clerkTheme = clerkTheme,
  )
}

/**
 * Clerk button that allows the caller to supply the pressed state.
 *
 * The supplied [isPressed] is combined with the internal press detection.
 *
 * @param text The button label text.
 * @param onClick Lambda invoked on click.
 * @param isPressed External flag to force pressed styles (logical OR with internal press).
 * @param modifier Modifier applied to the button surface.
 * @param isEnabled When false, the button is rendered disabled and click is ignored.
 * @param isLoading When true, shows a progress indicator in place of the content.
 * @param paddingValues Inner padding around the content.
 * @param configuration Style and size of the button.
 * @param icons Leading/trailing icon configuration; use [ClerkButtonDefaults.icons].
 * @param clerkTheme Optional theme overrides.
 */
@Composable
fun ClerkButtonWithPressedState(
    text: String,
    onClick: () -> Unit,
    isPressed: Boolean,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    isLoading: Boolean = false,
    paddingValues: PaddingValues = PaddingValues(),
    configuration: ClerkButtonConfiguration = ClerkButtonDefaults.configuration(),
    icons: ClerkButtonIcons = ClerkButtonDefaults.icons(),
    clerkTheme: ClerkTheme? = null,
) {
  // This source is also handed to Button, so physical presses are detected here as well as through
  // the caller's flag.
  val interactionSource = remember { MutableInteractionSource() }
  val isInteractionSourcePressed by interactionSource.collectIsPressedAsState()
  // Pressed styling shows if either the caller forces it or the user is actually pressing;
  // clearing the caller flag cannot cancel a real press.
  ClerkButtonImpl(
      text = text,
      onClick = onClick,
      clerkButtonState =
          ClerkButtonState(isLoading, isEnabled, isPressed || isInteractionSourcePressed),
      configuration = configuration,
      paddingValues = paddingValues,
      interactionSource = interactionSource,
      modifier = modifier,
      icons = icons,
      clerkTheme = clerkTheme,
  )
}

@Composable
private fun ClerkButtonImpl(
    text: String?,
    onClick: () -> Unit,
    clerkButtonState: ClerkButtonState,
    configuration: ClerkButtonConfiguration,
    paddingValues: PaddingValues,
    interactionSource: MutableInteractionSource,
    modifier: Modifier = Modifier,
    icons: ClerkButtonIcons = ClerkButtonDefaults.icons(),
    clerkTheme: ClerkTheme? = null,
) {
  // Everything below reads shape and colours inside this theme scope, so a non-null clerkTheme
  // overrides them for this button only.
  ClerkMaterialTheme(clerkTheme = clerkTheme) {
    // Tokens are rebuilt from the combined pressed flag, so the colours change for the whole
    // duration of a press.
    val buttonStyle =
        buildButtonTokens(config = configuration, clerkButtonState.isPressedCombined)
    // The fixed height is placed ahead of the caller's modifier, so it sets the surface height
    // unless the caller's chain changes it. The clip then uses the same theme shape passed to
    // Button. Low and High emphasis add the token shadow ahead of the clip.
    val buttonSurfaceModifier =
        Modifier.height(buttonStyle.height).then(modifier)
            .then(if (buttonStyle.shadow) Modifier.shadow(dp1, ClerkMaterialTheme.shape) else Modifier)
            .clip(ClerkMaterialTheme.shape)
    val shape = ClerkMaterialTheme.shape
    // Secondary buttons get a faint outline; the others take the emphasis border tokens
    val border =
        if (configuration.style == ClerkButtonConfiguration.ButtonStyle.Secondary) {
          // The outline is the theme shadow colour at alpha 0.08.
          BorderStroke(dp1, ClerkMaterialTheme.colors.shadow.copy(.08f))
        } else if (buttonStyle.borderWidth > dp0) {
          BorderStroke(buttonStyle.borderWidth, buttonStyle.borderColor)
        } else {
          null
        }

    Button(
        onClick = onClick,
        modifier = buttonSurfaceModifier,
        enabled = clerkButtonState.isEnabled,
        shape = shape,
        colors =
            ButtonDefaults.buttonColors(
                containerColor =
                    buttonStyle.backgroundColor.takeIf { clerkButtonState.isEnabled }
                        ?: buttonStyle.backgroundColor.copy(.5f),
            ),
        border = border,
        contentPadding = paddingValues,
        interactionSource = interactionSource,
    ) {
      ButtonContent(
          isLoading = clerkButtonState.isLoading,
          icons = icons,
          isEnabled = clerkButtonState.isEnabled,
          text = text,
          size = configuration.size,
          paddingValues = paddingValues,
          tokens = buttonStyle,
      )
    }
  }
}

@Composable
private fun ButtonContent(
    isLoading: Boolean,
    icons: ClerkButtonIcons,
    isEnabled: Boolean,
    text: String?,
    size: ClerkButtonConfiguration.Size,
    paddingValues: PaddingValues,
    tokens: ButtonStyleTokens,
) {
  // While loading, only the spinner is shown. Icons and text are skipped, but the button keeps its
  // fixed height.
  if (isLoading) {
    Box(modifier = Modifier.fillMaxWidth().padding(paddingValues), contentAlignment = Alignment.Center) {
      CircularProgressIndicator(
          modifier = Modifier.size(dp24),
          color = tokens.textColor.copy(alpha = .5f),
          strokeWidth = dp2,
      )
    }
    // The early return keeps the Row from composing alongside the spinner.
    return
  }

  // spacedBy puts 6dp only between children that are present, so a missing icon or label adds no
  // gap.
  Row(
      horizontalArrangement = Arrangement.spacedBy(dp6, Alignment.CenterHorizontally),
      verticalAlignment = Alignment.CenterVertically,
  ) {
    // Small buttons get a 12dp leading icon, and every other size gets 24dp.
    val leadingIconSize = if (size == ClerkButtonConfiguration.Size.Small) dp12 else dp24
    icons.leadingIcon?.let { leadingIcon ->
      val leadingIconColor = icons.leadingIconColor ?: ClerkMaterialTheme.colors.primaryForeground
      Icon(
          painter = painterResource(leadingIcon),
          tint = leadingIconColor.takeIf { isEnabled } ?: leadingIconColor.copy(.5f),
          contentDescription = null,
          modifier = Modifier.size(leadingIconSize),
      )
    }

    // A null label is simply omitted, so the button can show icons alone.
    text?.let {
      Text(
          text = it,
          color = tokens.textColor.takeIf { isEnabled } ?: tokens.textColor.copy(.5f),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = tokens.textStyle,
      )
    }

    icons.trailingIcon?.let { trailingIcon ->
      val trailingIconColor = icons.trailingIconColor ?: ClerkMaterialTheme.colors.primaryForeground
      Icon(
          painter = painterResource(trailingIcon),
          tint = trailingIconColor.takeIf { isEnabled } ?: trailingIconColor.copy(.5f),
          contentDescription = null,
      )
    }
  }
}

/**
 * Preview of the default configuration under the default theme.
 */
@Preview
@Composable
private fun PreviewButton() {
  ClerkMaterialTheme { ClerkButton(text = "Button", onClick = {}) }
}

@Preview
@Composable
private fun Preview() {
  // Preview of a primary colour override passed through ClerkTheme.
  ClerkMaterialTheme(clerkTheme = ClerkTheme(colors = ClerkColors(primary = Color.Red))) {
    ClerkButton(text = "Button", onClick = {})
  }
}

@Preview
@Composable
private fun PreviewIconOnly() {
  ClerkMaterialTheme {
    ClerkButton(
        text = "Button",
        onClick = {},
        icons = ClerkButtonDefaults.icons(leadingIcon = R.drawable.ic_clerk_logo_compact),
    )
  }
}

package com.dradalin.ui.core.button.standard

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview

import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.core.dimens.dp6
import com.dradalin.ui.core.dimens.dp8
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.theme.DefaultColors

/**
 * A simple text button.
 *
 * @param text The text to display.
 * @param modifier The modifiers to apply.
 * @param textColor The color of the text.
 * @param textStyle The style of the text.
 * @param boundedRipple Whether the ripple should be bounded to the button's bounds.
 * @param rippleColor The color of the ripple.
 * @param clerkTheme The theme of the button.
 * @param onClick The action to perform when the button is clicked.
 */
@Composable
fun ClerkTextButton(
    text: String,
    modifier: Modifier = Modifier,
    textColor: Color? = null,
    textStyle: TextStyle? = null,
    boundedRipple: Boolean = true,
    rippleColor: Color = Color.Unspecified,
    clerkTheme: ClerkTheme? = null,
    onClick: () -> Unit,
) {
    // Remembered so the same interaction source survives recomposition.
    val interaction = remember { MutableInteractionSource() }
    ClerkMaterialTheme(clerkTheme) {
        // Fallback color and style are read inside ClerkMaterialTheme(clerkTheme), so they come
        // from the theme passed in.
        val resolvedTextColor = textColor ?: ClerkMaterialTheme.colors.primary
        val resolvedTextStyle = textStyle ?: ClerkMaterialTheme.typography.titleSmall
        // Modifier order matters: the first 8dp padding sits outside clip and clickable, so that
        // margin neither takes taps nor shows the ripple. The inner 8dp by 6dp padding sits
        // inside, so the ripple covers the text plus that padding and is clipped to the theme
        // shape.
        Box(
            modifier =
                modifier
                    .padding(horizontal = dp8)
                    .clip(ClerkMaterialTheme.shape)
                    .clickable(
                        interactionSource = interaction,
                        indication = ripple(
                            bounded = boundedRipple,
                            color = rippleColor,
                        ),
                        role = Role.Button,
                        onClick = onClick,
                    )
                    .padding(horizontal = dp8, vertical = dp6),
        ) {
            Text(
                text = text,
                color = resolvedTextColor,
                style = resolvedTextStyle,
            )
        }
    }
}

@Preview
@Composable
private fun PreviewTextButton() {
    ClerkMaterialTheme(ClerkTheme(DefaultColors.clerk)) {
        ClerkTextButton(text = "Text Button", onClick = {})
    }
}

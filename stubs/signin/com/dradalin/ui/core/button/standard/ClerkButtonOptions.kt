// Stand-in for the sign-in SDK's button style, icon and state settings (the SDK itself can't be had here).
package com.dradalin.ui.core.button.standard

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

data class ClerkButtonConfiguration(
    val style: ButtonStyle = ButtonStyle.Primary,
    val emphasis: Emphasis = Emphasis.High,
    val size: Size = Size.Large,
    val backgroundColorOverride: Color? = null,
) {
    enum class ButtonStyle { Primary, Secondary, Negative }

    enum class Emphasis { None, Low, High }

    enum class Size { Small, Large }
}

data class ClerkButtonIcons(
    @DrawableRes val leadingIcon: Int? = null,
    val leadingIconColor: Color? = null,
    @DrawableRes val trailingIcon: Int? = null,
    val trailingIconColor: Color? = null,
)

internal data class ClerkButtonState(val isLoading: Boolean, val isEnabled: Boolean, val isPressedCombined: Boolean)

object ClerkButtonDefaults {
    fun configuration(
        buttonStyle: ClerkButtonConfiguration.ButtonStyle = ClerkButtonConfiguration.ButtonStyle.Primary,
        emphasis: ClerkButtonConfiguration.Emphasis = ClerkButtonConfiguration.Emphasis.High,
        size: ClerkButtonConfiguration.Size = ClerkButtonConfiguration.Size.Large,
        backgroundColorOverride: Color? = null,
    ) = ClerkButtonConfiguration(buttonStyle, emphasis, size, backgroundColorOverride)

    fun icons(
        @DrawableRes leadingIcon: Int? = null,
        leadingIconColor: Color? = null,
        @DrawableRes trailingIcon: Int? = null,
        trailingIconColor: Color? = null,
    ) = ClerkButtonIcons(leadingIcon, leadingIconColor, trailingIcon, trailingIconColor)
}

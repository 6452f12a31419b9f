/*
 * Renders a sign-in button for one OAuth provider and picks one of two layouts, icon only or icon
 * plus "continue with" text, from the width the button is given. Both public overloads remember an
 * interaction source and read its pressed state, then hand everything to ClerkSocialButtonImpl.
 * ClerkSocialButtonImpl picks a layout branch, builds the colours and border, and delegates the
 * content to SocialButtonContent. SocialButtonContent measures again inside the button before
 * choosing between SocialButtonWithText and SocialButtonIconOnly. Both of those draw the logo
 * through SocialButtonIcon, which loads a remote image and falls back to a bundled drawable or the
 * provider name.
 */
package com.dradalin.ui.core.button.social

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import com.dradalin.api.sso.OAuthProvider
import com.dradalin.api.sso.logoUrl
import com.dradalin.api.sso.providerName
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp1
import com.dradalin.ui.core.dimens.dp12
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.dimens.dp48
import com.dradalin.ui.core.dimens.dp6
import com.dradalin.ui.core.dimens.dp8
import com.dradalin.ui.core.extensions.withDarkVariant
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.collections.immutable.persistentListOf

/**
 * Used both as the alpha of the icon and as the alpha of the disabled content colour, so a
 * disabled button dims its icon and its text by the same amount.
 */
private const val DISABLED_ICON_ALPHA = 0.5f

/**
 * A UI component that displays a button for authenticating with a third-party OAuth provider (e.g., Google, Facebook,
 * Apple).
 *
 * Its appearance adapts based on its width:
 * - **Wide:** Shows the provider's icon and name (e.g., "Continue with Google").
 * - **Narrow:** Shows only the provider's icon to save space.
 *
 * @param provider The OAuth provider to display (e.g., `OAuthProvider.GOOGLE`).
 * @param modifier The modifier to be applied to the button.
 * @param isEnabled Controls whether the button is interactive.
 * @param forceIconOnly If true, forces icon-only rendering regardless of available width. Useful for multi-provider
 *   scenarios in horizontal scrolling rows where consistent sizing is required.
 * @param onClick The callback to be invoked when the button is clicked, passing the `provider` that was clicked.
 * @param clerkTheme An optional theme to override the default Clerk Material theme for this button.
 * @param expandIconWidth If true, the icon-only button fills the available width without content padding instead of
 *   using a fixed width.
 */
@Composable
public fun ClerkSocialButton(
    provider: OAuthProvider,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    forceIconOnly: Boolean = false,
    onClick: (OAuthProvider) -> Unit = { _ -> },
    clerkTheme: ClerkTheme? = null,
    expandIconWidth: Boolean = false,
) {
    // Remembered so the same source survives recomposition; it is also passed to the Button, which
    // is what makes collectIsPressedAsState below report real touches.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressedCombined by interactionSource.collectIsPressedAsState()
    ClerkSocialButtonImpl(
        provider,
        isEnabled,
        isPressedCombined,
        interactionSource,
        modifier,
        forceIconOnly,
        expandIconWidth,
        onClick,
        clerkTheme,
    )
}

/**
 * Overload for callers that drive the pressed look themselves; it has no forceIconOnly or
 * expandIconWidth, so both stay false and the layout is always chosen by width.
 */
@Composable
public fun ClerkSocialButton(
    provider: OAuthProvider,
    isPressed: Boolean,
    modifier: Modifier = Modifier,
    isEnabled: Boolean = true,
    onClick: (OAuthProvider) -> Unit = { _ -> },
    clerkTheme: ClerkTheme? = null,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val isPressedCombined by interactionSource.collectIsPressedAsState()
    // The pressed colour shows if either the user is touching the button or the caller passes
    // isPressed = true.
    ClerkSocialButtonImpl(
        provider,
        isEnabled,
        isPressedCombined || isPressed,
        interactionSource,
        modifier,
        onClick = onClick,
        clerkTheme = clerkTheme,
    )
}

/**
 * Shared body of both overloads; isPressedCombined only picks the container colour, while
 * interactionSource carries the real press events into the Button.
 */
@Composable
internal fun ClerkSocialButtonImpl(
    provider: OAuthProvider,
    isEnabled: Boolean,
    isPressedCombined: Boolean,
    interactionSource: MutableInteractionSource,
    modifier: Modifier = Modifier,
    forceIconOnly: Boolean = false,
    expandIconWidth: Boolean = false,
    onClick: (OAuthProvider) -> Unit = { _ -> },
    clerkTheme: ClerkTheme? = null,
) {
    ClerkMaterialTheme(clerkTheme) {
        BoxWithConstraints {
            val density = LocalDensity.current
            // The caller's modifier is applied inside this BoxWithConstraints, so the width read
            // here is the parent's maximum, not any limit set by the modifier; a cap such as
            // widthIn(max = 150.dp) is caught instead by the second check in SocialButtonContent.
            val width = with(density) { constraints.maxWidth.toDp() }

            val iconMinWidth = 100.dp
            // Example: a parent offering 150dp takes this icon-only branch, while 200dp takes the
            // wide branch below; exactly 180dp still counts as narrow.
            if (forceIconOnly || width <= 180.dp) {
                Box(modifier = modifier, contentAlignment = Alignment.Center) {
                    val shape = ClerkMaterialTheme.shape
                    val buttonColors = getButtonColors(isPressedCombined)

                    // With expandIconWidth the content padding is removed so the icon stays
                    // centred in whatever width the button fills.
                    val buttonPadding =
                        if (expandIconWidth) PaddingValues(0.dp, 0.dp) else ButtonDefaults.ContentPadding
                    val border =
                        BorderStroke(
                            dp1,
                            ClerkMaterialTheme.colors.shadow.copy(alpha = .08f),
                        )

                    // Without expandIconWidth the icon-only button has a fixed 120dp width, so
                    // buttons in a row line up whatever the logo size.
                    val widthModifier =
                        if (expandIconWidth) {
                            Modifier.fillMaxWidth()
                        } else {
                            Modifier.width(120.dp)
                        }

                    // The minimum width is dp48 when expanding and iconMinWidth otherwise;
                    // defaultMinSize only raises a minimum that incoming constraints leave unset.
                    val finalModifier =
                        widthModifier
                            .height(dp48)
                            .defaultMinSize(
                                minWidth = if (expandIconWidth) dp48 else iconMinWidth,
                            )
                    // Elevation is null, so the button draws flat with only the thin, faint
                    // shadow-coloured border.
                    Button(
                        onClick = { onClick(provider) },
                        modifier = finalModifier,
                        enabled = isEnabled,
                        shape = shape,
                        colors = buttonColors,
                        elevation = null,
                        border = border,
                        contentPadding = buttonPadding,
                        interactionSource = interactionSource,
                    ) {
                        // Passing true here skips the inner width check, since this branch has
                        // already decided on icon-only.
                        SocialButtonContent(provider = provider, isEnabled = isEnabled, forceIconOnly = true)
                    }
                }
            } else {
                val shape = ClerkMaterialTheme.shape
                val buttonColors = getButtonColors(isPressedCombined)

                val border =
                    BorderStroke(
                        dp1,
                        ClerkMaterialTheme.colors.shadow.copy(alpha = .08f),
                    )

                // The wide branch fills the width it is given; the content still measures again
                // and may fall back to icon-only.
                Button(
                    onClick = { onClick(provider) },
                    modifier =
                        modifier
                            .fillMaxWidth()
                            .height(dp48)
                            .defaultMinSize(minWidth = 100.dp),
                    enabled = isEnabled,
                    shape = shape,
                    colors = buttonColors,
                    elevation = null,
                    border = border,
                    contentPadding = ButtonDefaults.ContentPadding,
                    interactionSource = interactionSource,
                ) { SocialButtonContent(provider = provider, isEnabled = isEnabled, forceIconOnly = false) }
            }
        }
    }
}

/**
 * Pressed swaps the container to the muted colour; disabled keeps the normal container and dims
 * only the content to DISABLED_ICON_ALPHA.
 */
@Composable
private fun getButtonColors(isPressedCombined: Boolean): ButtonColors {
    val baseContainerColor = ClerkMaterialTheme.colors.secondaryButtonBackground
    return ButtonDefaults.buttonColors(
            containerColor = if (isPressedCombined) ClerkMaterialTheme.colors.muted else baseContainerColor,
            contentColor = ClerkMaterialTheme.colors.secondaryButtonForeground,
            disabledContainerColor = baseContainerColor,
            disabledContentColor =
                ClerkMaterialTheme.colors.secondaryButtonForeground.copy(
                    alpha = DISABLED_ICON_ALPHA,
                ),
        )
}

/**
 * When not forced, the width is measured again inside the button, after the button's own content
 * padding, so a narrow caller modifier still gets an icon.
 */
@Composable
private fun SocialButtonContent(provider: OAuthProvider, isEnabled: Boolean, forceIconOnly: Boolean) {
    if (forceIconOnly) {
        SocialButtonIconOnly(provider, isEnabled)
    } else {
        BoxWithConstraints {
            val density = LocalDensity.current
            val width = with(density) { constraints.maxWidth.toDp() }
            // Example: a wide button given widthIn(max = 150.dp) leaves less than 180dp here and
            // shows only the icon.
            if (width > 180.dp) {
                SocialButtonWithText(provider, isEnabled)
            } else {
                SocialButtonIconOnly(provider, isEnabled)
            }
        }
    }
}

/**
 * Puts the icon and the text in a centred row with 12dp gaps.
 */
@Composable
private fun SocialButtonWithText(provider: OAuthProvider, isEnabled: Boolean) {
    Row(
        modifier =
            Modifier.background(Color.Transparent).padding(horizontal = dp12, vertical = dp6),
        horizontalArrangement = Arrangement.spacedBy(dp12, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon gets no content description because the text beside it already names the
        // provider.
        SocialButtonIcon(provider, isEnabled, null)
        Text(
            text = stringResource(R.string.continue_with, provider.providerName),
            style = ClerkMaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * With no visible text, the same "continue with" string is given to the icon as its content
 * description for accessibility.
 */
@Composable
private fun SocialButtonIconOnly(provider: OAuthProvider, isEnabled: Boolean) {
    val contentDescription = stringResource(R.string.continue_with, provider.providerName)
    SocialButtonIcon(provider, isEnabled, contentDescription)
}

/**
 * Picks the logo source in this order: the remote logo, then the bundled drawable for Google only,
 * then the provider name as text.
 */
@Composable
private fun SocialButtonIcon(provider: OAuthProvider, isEnabled: Boolean, contentDescription: String?) {
    val iconAlpha = if (isEnabled) 1f else DISABLED_ICON_ALPHA
    val isGoogleProvider = provider == OAuthProvider.GOOGLE
    // A blank URL is treated the same as no URL, so no image request is made for it.
    val logoUrl = provider.logoUrl?.takeIf { it.isNotBlank() }
    // The URL is adjusted by withDarkVariant according to the system dark theme.
    val imageUrl = logoUrl?.withDarkVariant(isSystemInDarkTheme())
    // The drawable is loaded here, at composable scope, so that both the loading and error slots
    // below can use it.
    val fallbackPainter: Painter? = if (isGoogleProvider) painterResource(R.drawable.ic_google) else null

    val providerFallback: @Composable () -> Unit = {
        if (isGoogleProvider) {
            // This cannot fail, since fallbackPainter is set whenever isGoogleProvider is true; it
            // also gives the compiler a non-null painter.
            requireNotNull(fallbackPainter)
            Image(
                painter = fallbackPainter,
                contentDescription = contentDescription,
                modifier = Modifier.size(dp24),
                alpha = iconAlpha,
            )
        } else {
            // Providers without a bundled drawable show their name in one ellipsized line, dimmed
            // the same way as an icon.
            Text(
                text = provider.providerName,
                color = ClerkMaterialTheme.colors.secondaryButtonForeground.copy(alpha = iconAlpha),
                style = ClerkMaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }

    // With no usable URL the fallback is drawn at once and the image loader is never started.
    if (imageUrl == null) {
        providerFallback()
        return
    }

    // While the image loads, Google shows its bundled drawable and other providers show nothing;
    // if loading fails, the same fallback as above is drawn.
    SubcomposeAsyncImage(
        model = imageUrl,
        contentDescription = contentDescription,
        modifier = Modifier.size(dp24),
        loading = {
            if (fallbackPainter != null) {
                Image(
                    painter = fallbackPainter,
                    contentDescription = contentDescription,
                    modifier = Modifier.size(dp24),
                    alpha = iconAlpha,
                )
            }
        },
        error = { providerFallback() },
        alpha = iconAlpha,
    )
}

/**
 * Shows the Google button at a 200dp minimum width, at a 150dp cap that falls back to icon-only,
 * at its natural width, forced into the pressed look, and disabled.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PreviewSocialButton() {
    val provider = OAuthProvider.GOOGLE
    ClerkMaterialTheme {
        Column(
            modifier = Modifier.background(ClerkMaterialTheme.colors.background).padding(dp12),
            verticalArrangement = Arrangement.spacedBy(dp12, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start,
        ) {
            ClerkSocialButton(
                provider = provider,
                modifier = Modifier.widthIn(200.dp),
            )
            ClerkSocialButton(
                provider = provider,
                modifier = Modifier.widthIn(max = 150.dp),
            )
            ClerkSocialButton(
                provider = provider,
            )
            ClerkSocialButton(
                provider = provider,
                isPressed = true,
                modifier = Modifier.widthIn(200.dp),
            )
            ClerkSocialButton(
                provider = provider,
                isEnabled = false,
                modifier = Modifier.widthIn(200.dp),
            )
        }
    }
}

/**
 * Shows ClerkSocialRow with a list that repeats one provider to make it longer.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun PreviewSocialRow() {
    val provider = OAuthProvider.GOOGLE
    ClerkMaterialTheme {
        Column(
            modifier = Modifier.background(ClerkMaterialTheme.colors.background).padding(dp8),
            verticalArrangement = Arrangement.spacedBy(dp12, Alignment.CenterVertically),
            horizontalAlignment = Alignment.Start,
        ) {
            ClerkSocialRow(
                persistentListOf(
                    provider,
                    OAuthProvider.APPLE,
                    OAuthProvider.HUGGING_FACE,
                    OAuthProvider.LINEAR,
                    OAuthProvider.LINEAR,
                    OAuthProvider.LINEAR,
                    OAuthProvider.LINEAR,
                )
            )
        }
    }
}

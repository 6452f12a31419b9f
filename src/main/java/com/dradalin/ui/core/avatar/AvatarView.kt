package com.dradalin.ui.core.avatar

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import coil3.compose.SubcomposeAsyncImage
import com.dradalin.api.Clerk
import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp1
import com.dradalin.ui.core.dimens.dp12
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.dimens.dp3
import com.dradalin.ui.core.dimens.dp32
import com.dradalin.ui.core.dimens.dp36
import com.dradalin.ui.core.dimens.dp48
import com.dradalin.ui.core.dimens.dp96
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * Default cap on a logo's width relative to its height; with a 32dp height a logo may grow to
 * 128dp wide.
 */
private const val LOGO_MAX_WIDTH_TO_HEIGHT_RATIO = 4

/**
 * Displays an avatar from a URL image, or a placeholder.
 *
 * When [showPlaceholder] is true and no image is loaded, a generic avatar silhouette placeholder
 * is displayed, supplied by type [avatarType] (for organizations, a generic organization logo
 * is displayed). When [showPlaceholder] is false, an error displays an empty, transparent content
 * in lieu of the placeholder.
 *
 * @param imageUrl The URL of the avatar image to display.
 * @param size The display size of the avatar.
 * @param shape The shape of the avatar.
 * @param avatarType The entity type, used to select the placeholder and its content description.
 * @param modifier Optional [Modifier] for this composable.
 * @param imageModel The raw model passed to `SubcomposeAsyncImage`. Defaults to [imageUrl].
 * @param showPlaceholder Whether to render a fallback placeholder when no image is loaded.
 * @param hasEditButton Whether to display the 'edit photo' button and its dropdown menu.
 * @param editContentDescription Content description to use for the edit button.
 * @param choosePhotoText Text to use for the 'choose from library' dropdown item.
 * @param removePhotoText Text to use for the 'remove photo' dropdown item.
 * @param showRemovePhoto Whether to display the 'remove photo' menu option.
 * @param onEditTakePhoto Callback to launch a camera for the user to take a photo.
 * @param onEditChoosePhoto Callback to navigate to the photo library.
 * @param onEditRemovePhoto Callback to remove the current photo.
 */
@Composable
public fun AvatarView(
    imageUrl: String?,
    size: AvatarSize,
    shape: Shape,
    avatarType: AvatarType,
    modifier: Modifier = Modifier,
    imageModel: Any? = imageUrl,
    hasEditButton: Boolean = false,
    @StringRes editContentDescription: Int = R.string.edit_avatar,
    @StringRes choosePhotoText: Int = R.string.choose_photo,
    @StringRes removePhotoText: Int = R.string.remove_photo,
    showRemovePhoto: Boolean = true,
    showPlaceholder: Boolean = true,
    onEditTakePhoto: () -> Unit = {},
    onEditChoosePhoto: () -> Unit = {},
    onEditRemovePhoto: () -> Unit = {},
) {
    // Exhaustive when over AvatarType, so each entry must map to a placeholder drawable.
    val placeholder =
        when (avatarType) {
            AvatarType.USER -> R.drawable.ic_user
            AvatarType.ORGANIZATION -> R.drawable.ic_organization
        }

    Box(modifier = Modifier.wrapContentSize().then(modifier), contentAlignment = Alignment.Center) {
        // Content description follows the same type split as the placeholder.
        val contentDescriptionRes =
            when (avatarType) {
                AvatarType.USER -> R.string.user_avatar
                AvatarType.ORGANIZATION -> R.string.logo
            }
        // Crop fills the square avatar size keeping the image's aspect ratio; clip comes after size
        // so the shape crops the final square.
        SubcomposeAsyncImage(
            model = imageModel,
            contentDescription = stringResource(contentDescriptionRes),
            modifier =
                Modifier.size(size.toDp())
                    .clip(shape),
            loading = { CircularProgressIndicator() },
            contentScale = ContentScale.Crop,
            error = {
                if (showPlaceholder) {
                    Icon(
                        painter = painterResource(id = placeholder),
                        contentDescription = null,
                        tint = ClerkMaterialTheme.colors.foreground,
                    )
                }
            },
        )

        // Passing this BoxScope lets the button align to the bottom end of the avatar box, drawn
        // over the image.
        if (hasEditButton) {
            EditButton(
                this,
                AvatarEditConfiguration(
                    editContentDescription,
                    choosePhotoText,
                    removePhotoText,
                    showRemovePhoto,
                ),
                AvatarEditActions(onEditTakePhoto, onEditChoosePhoto, onEditRemovePhoto),
            )
        }
    }
}

/**
 * Shows a button to edit the avatar with following options:
 * 1. Take photo,
 * 2. Choose from library,
 * 3. Remove photo
 *  ===================
 * @param scope Extends the [BoxScope] in order to place the button at the bottom end of the avatar.
 * @param configuration Texts and options used by the button and its dropdown menu.
 * @param actions Callbacks invoked by the dropdown menu items.
 */
@Composable
private fun EditButton(
    scope: BoxScope,
    configuration: AvatarEditConfiguration,
    actions: AvatarEditActions,
) {
    // Menu open state lives only while the button stays in composition and starts closed.
    var expanded by remember { mutableStateOf(false) }

    val shape = ClerkMaterialTheme.shape
    // The same faint shadow color is used for the shadow and the border.
    val shadowColor = ClerkMaterialTheme.colors.shadow.copy(alpha = .08f)

    // align is a BoxScope extension, so it needs the avatar's scope to position this box.
    Box(modifier = with(scope) { Modifier.align(Alignment.BottomEnd) }) {
        Surface(
            onClick = { expanded = true },
            modifier =
                Modifier.size(dp32)
                    .shadow(
                        elevation = dp3,
                        shape = shape,
                        ambientColor = shadowColor,
                        spotColor = shadowColor,
                    ),
            shape = shape,
            border = BorderStroke(dp1, shadowColor),
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_edit),
                    contentDescription = stringResource(id = configuration.editContentDescription),
                    tint = ClerkMaterialTheme.colors.mutedForeground,
                )
            }
        }

        // Resolves to the private overload below, not the Material one, because of the
        // configuration and actions arguments.
        DropdownMenu(expanded, configuration, actions, onDismissRequest = { expanded = false })
    }
}

/**
 * Creates a [DropdownMenu] to host menu items.
 *  =========================
 * @param expanded Whether to expand the dropdown menu.
 * @param configuration Internal [AvatarEditConfiguration] to allow for parameters without passing entire sets of parameters.
 * @param actions Internal [AvatarEditActions] to allow for parameters without passing entire sets of parameters.
 * @param onDismissRequest Callback to signify that the dropdown menu request has been dismissed and that [expanded] should be set to false.
 */
@Composable
private fun DropdownMenu(
    expanded: Boolean,
    configuration: AvatarEditConfiguration,
    actions: AvatarEditActions,
    onDismissRequest: () -> Unit,
) {
    // Opens 12dp below the anchor, at least 144dp wide.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier =
            Modifier.background(ClerkMaterialTheme.colors.background)
                .defaultMinSize(minWidth = 144.dp),
        offset = DpOffset(0.dp, dp12),
        border = BorderStroke(dp1, ClerkMaterialTheme.computedColors.border.copy(alpha = 0.06f)),
    ) {
        // TAKE PHOTO
        DropdownMenuItem(
            text = {
                Text(
                    text = stringResource(id = R.string.take_photo),
                    style = ClerkMaterialTheme.typography.bodyLarge,
                )
            },
            onClick = {
                onDismissRequest()
                actions.onTakePhoto()
            },
        )
        // CHOOSE FROM LIBRARY
        DropdownMenuItem(
            text = {
                Text(
                    text = stringResource(id = configuration.choosePhotoText),
                    style = ClerkMaterialTheme.typography.bodyLarge,
                )
            },
            onClick = {
                onDismissRequest()
                actions.onChoosePhoto()
            },
        )
        // REMOVE PHOTO (only displayed when showRemovePhoto is set)
        if (configuration.showRemovePhoto) {
            // The remove option uses the danger color to mark it as destructive.
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(id = configuration.removePhotoText),
                        color = ClerkMaterialTheme.colors.danger,
                        style = ClerkMaterialTheme.typography.bodyLarge,
                    )
                },
                onClick = {
                    onDismissRequest()
                    actions.onRemovePhoto()
                },
            )
        }
    }
}

/**
 * Displays an image of an organization with the theme's shape as the default.
 *
 * @param imageUrl The image of the organization to display.
 * @param shape The shape of the image.
 * @param size The display size of the image.
 * @param clerkTheme The [ClerkTheme] to apply to allow for customizing colors and typography based on the theme.
 */
@Composable
public fun OrganizationAvatar(
    modifier: Modifier = Modifier,
    shape: Shape? = null,
    size: AvatarSize = AvatarSize.MEDIUM,
    clerkTheme: ClerkTheme? = null,
    imageUrl: String? = Clerk.organizationLogoUrl,
) {
    // The theme wraps AvatarView so the default shape below is read from the applied clerkTheme.
    ClerkMaterialTheme(clerkTheme) {
        AvatarView(
            imageUrl = imageUrl,
            size = size,
            shape = shape ?: ClerkMaterialTheme.shape,
            avatarType = AvatarType.ORGANIZATION,
            modifier = modifier,
        )
    }
}

/**
 * Displays an organization's logo, or a placeholder icon when no image URL is available.
 *
 * @param imageUrl The logo image to display.
 * @param maxWidth The maximum width for the logo. Defaults to [LOGO_MAX_WIDTH_TO_HEIGHT_RATIO] * height.
 * @param height The desired height of the logo. The default is gathered from design token defined in [ClerkMaterialTheme].
 * @param clerkTheme The [ClerkTheme] to apply to allow for customizing colors and typography based on the theme.
 */
@Composable
public fun OrganizationLogo(
    modifier: Modifier = Modifier,
    maxWidth: Dp? = null,
    height: Dp? = null,
    clerkTheme: ClerkTheme? = null,
    imageUrl: String? = Clerk.organizationLogoUrl,
) {
    ClerkMaterialTheme(clerkTheme) {
        // Falls back to the theme's logoMaxHeight design token when no height is given.
        val resolvedHeight = height ?: ClerkMaterialTheme.design.logoMaxHeight
        // An explicit maxWidth is used as is; otherwise it is derived from the resolved height, so
        // a 40dp height gives a 160dp cap.
        val resolvedMaxWidth = maxWidth ?: (LOGO_MAX_WIDTH_TO_HEIGHT_RATIO * resolvedHeight)
        // Null, empty and whitespace-only URLs all skip the image request and show the placeholder
        // icon directly.
        if (imageUrl.isNullOrBlank()) {
            Icon(
                painter = painterResource(R.drawable.ic_organization),
                contentDescription = stringResource(R.string.logo),
                modifier = Modifier.size(resolvedHeight).then(modifier),
                tint = ClerkMaterialTheme.colors.foreground,
            )
        } else {
            // The minimum width equal to the height keeps narrow logos at least square, while
            // widthIn caps wide ones; the caller's modifier is chained after these bounds.
            Box(
                modifier =
                    Modifier.defaultMinSize(minWidth = resolvedHeight)
                        .height(resolvedHeight)
                        .widthIn(max = resolvedMaxWidth)
                        .then(modifier),
                contentAlignment = Alignment.Center,
            ) {
                // The image fills the bounded box and ContentScale.Fit keeps the logo's aspect
                // ratio inside it; the spinner is half the height, such as 16dp for a 32dp logo.
                SubcomposeAsyncImage(
                    model = imageUrl,
                    contentDescription = stringResource(R.string.logo),
                    modifier = Modifier.fillMaxSize(),
                    loading = { CircularProgressIndicator(modifier = Modifier.size(resolvedHeight / 2)) },
                    error = {
                        Icon(
                            painter = painterResource(R.drawable.ic_organization),
                            contentDescription = stringResource(R.string.logo),
                            tint = ClerkMaterialTheme.colors.foreground,
                        )
                    },
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}

/**
 * Maps each size step to a square edge: 24, 36, 48 or 96dp.
 */
private fun AvatarSize.toDp(): Dp =
    when (this) {
        AvatarSize.SMALL -> dp24
        AvatarSize.MEDIUM -> dp36
        AvatarSize.LARGE -> dp48
        AvatarSize.X_LARGE -> dp96
    }

/**
 * Preview with a null URL and the edit button shown over the avatar.
 */
@Preview
@Composable
private fun Preview() {
    ClerkMaterialTheme {
        AvatarView(
            imageUrl = null,
            size = AvatarSize.X_LARGE,
            shape = ClerkMaterialTheme.shape,
            avatarType = AvatarType.USER,
            hasEditButton = true,
        )
    }
}

// Stand-in for the sign-in SDK's avatar sizes, kinds and edit options (the SDK itself can't be had here).
package com.dradalin.ui.core.avatar

import androidx.annotation.StringRes

enum class AvatarSize { SMALL, MEDIUM, LARGE, X_LARGE }

enum class AvatarType { USER, ORGANIZATION }

internal data class AvatarEditConfiguration(
    @StringRes val editContentDescription: Int,
    @StringRes val choosePhotoText: Int,
    @StringRes val removePhotoText: Int,
    val showRemovePhoto: Boolean,
)

internal data class AvatarEditActions(
    val onTakePhoto: () -> Unit,
    val onChoosePhoto: () -> Unit,
    val onRemovePhoto: () -> Unit,
)

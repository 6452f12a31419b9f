package com.dradalin.ui.core.badge

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp8

/**
 * Optional overlay that can render a "Last used" badge on top of a content slot.
 *
 * The badge is rendered above the content and anchored at the top end corner.
 */
@Composable
fun LastUsedAuthBadgeOverlay(isVisible: Boolean, modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(modifier = modifier) {
        // Content is emitted first, so the later badge draws above it.
        content()

        if (isVisible) {
            // The negative y offset moves the badge dp8 up past the top edge without changing
            // layout size. The end padding keeps it away from the corner.
            Badge(
                modifier = Modifier.align(Alignment.TopEnd).padding(end = dp8).offset(x = 0.dp, y = -dp8),
                text = stringResource(id = R.string.last_used_badge),
                badgeType = ClerkBadgeType.Secondary,
            )
        }
    }
}

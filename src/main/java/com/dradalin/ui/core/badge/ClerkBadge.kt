/*
 * Draws a small themed label whose fill, text and border colours depend on the badge type, plus a
 * preview that shows every type. Badge opens a ClerkMaterialTheme scope with the optional theme
 * and reads base and computed colour sets from it. It picks a background and content pair and a
 * border colour for the type, then passes them to a Surface that wraps one line of text.
 */
package com.dradalin.ui.core.badge

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dradalin.api.ui.ClerkTheme
import com.dradalin.ui.core.dimens.dp1
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp8
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * clerkTheme is passed straight to ClerkMaterialTheme, so the colours and shape read below come
 * from that scope.
 */
@Composable
fun Badge(
    text: String,
    modifier: Modifier = Modifier,
    badgeType: ClerkBadgeType = ClerkBadgeType.Primary,
    clerkTheme: ClerkTheme? = null,
) {
    ClerkMaterialTheme(clerkTheme) {
        val colors = ClerkMaterialTheme.colors
        val computedColors = ClerkMaterialTheme.computedColors

        // The first value of the pair is the fill; the second becomes the Surface content colour
        // that the Text inherits. Primary and Secondary use solid palette colours. The semantic
        // types use a computed tinted background with the plain semantic colour as text.
        val (backgroundColor, contentColor) =
            when (badgeType) {
                ClerkBadgeType.Primary -> colors.primary to colors.primaryForeground
                ClerkBadgeType.Secondary -> colors.muted to colors.mutedForeground
                ClerkBadgeType.Positive -> computedColors.backgroundSuccess to colors.success
                ClerkBadgeType.Negative -> computedColors.backgroundDanger to colors.danger
                ClerkBadgeType.Warning -> computedColors.backgroundWarning to colors.warning
            }

        // This when is used as a value with no else branch, so it must cover every ClerkBadgeType.
        // A new type therefore needs a branch here and in the pair above.
        val borderColor =
            when (badgeType) {
                // Primary: no border (filled) - use transparent
                ClerkBadgeType.Primary -> Color.Transparent
                // Secondary: button border color
                ClerkBadgeType.Secondary -> computedColors.buttonBorder
                // Semantic types: match text color for border
                ClerkBadgeType.Positive -> colors.success
                ClerkBadgeType.Negative -> colors.danger
                ClerkBadgeType.Warning -> colors.warning
            }

        // The border is always drawn at dp1 width, and Primary only makes it transparent, so every
        // type keeps the same outer size. Both elevations are zero.
        Surface(
            modifier = modifier,
            shape = ClerkMaterialTheme.shape,
            color = backgroundColor,
            contentColor = contentColor,
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(dp1, borderColor),
        ) {
            // With zero vertical padding, the height comes from the text line plus the border. The
            // style keeps labelLarge and overrides only the size and weight.
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = dp8, vertical = 0.dp),
                style =
                    MaterialTheme.typography.labelLarge.copy(
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
            )
        }
    }
}

@Preview
@Composable
private fun PreviewBadge() {
    // Uses the theme with no argument and places all five types in two rows for side-by-side
    // comparison.
    ClerkMaterialTheme {
        Column(modifier = Modifier.padding(dp16)) {
            // Row 1: Primary and Secondary
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dp16),
            ) {
                Badge(text = "Primary", badgeType = ClerkBadgeType.Primary)
                Badge(text = "Secondary", badgeType = ClerkBadgeType.Secondary)
            }

            Spacer(modifier = Modifier.height(dp16))

            // Row 2: Semantic types
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(dp16),
            ) {
                Badge(text = "Positive", badgeType = ClerkBadgeType.Positive)
                Badge(text = "Negative", badgeType = ClerkBadgeType.Negative)
                Badge(text = "Warning", badgeType = ClerkBadgeType.Warning)
            }
        }
    }
}

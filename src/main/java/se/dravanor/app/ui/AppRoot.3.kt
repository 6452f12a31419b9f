package se.dravanor.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Sports
import androidx.compose.material.icons.filled.SportsGolf
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import se.dravanor.app.core.Sport
import se.dravanor.app.core.SportStore

// MARK: - Root

@Composable
fun AppRoot() {
    // Tema väljs baserat på aktiv sport: Tennis och Padel får ljust
    // tema, övriga mörkt.
    val isLightProduct = SportStore.activeSport == Sport.TENNIS ||
        SportStore.activeSport == Sport.PADEL
    // A null sport, while the picker is showing, counts as not light, so the picker gets the dark
    // fallback.
    val fallbackColors = if (isLightProduct) NanoColorsLight else NanoColorsDark
    // Status- och navigationsbarernas ikonfärger följer temat.
    val view = LocalView.current
    // SideEffect runs after every successful composition, so the bar icon colours are set again
    // each time AppRoot recomposes.
    SideEffect {
        // This cast assumes the view's context is the Activity itself. Any other context type
        // throws ClassCastException here.
        val window = (view.context as android.app.Activity).window
        val controller = WindowCompat.getInsetsController(window, view)
        // Light appearance means dark icons, which keep them readable on the light Tennis and
        // Padel palette.
        controller.isAppearanceLightStatusBars = isLightProduct
        controller.isAppearanceLightNavigationBars = isLightProduct
    }
    NanoTheme(dynamicFallback = fallbackColors) {
        // Only this collected state drives the animated screen switch. The theme values above read
        // SportStore.activeSport directly.
        val activeSport by SportStore.activeSportFlow.collectAsState()
        // The outgoing screen grows to 104% and fades while the new one grows from 96%. Both run
        // at the same time.
        AnimatedContent(
            targetState = activeSport,
            transitionSpec = {
                (scaleIn(initialScale = 0.96f) + fadeIn()) togetherWith
                        (scaleOut(targetScale = 1.04f) + fadeOut())
            },
            label = "sport-switch",
        ) { sport: Sport? ->
            when (sport) {
                // Null means no sport has been chosen yet. The picker's SportStore.select call
                // replaces it with the chosen sport's screen.
                null -> SportPickerScreen()
                // This when covers every Sport entry plus null. A new entry needs a branch here
                // and in icon().
                Sport.TENNIS -> TennisPreviewScreen()
                Sport.PADEL -> PadelPreviewScreen()
                Sport.GOLF -> GolfScreen()
            }
        }
    }
}

// MARK: - Sport picker

@Composable
fun SportPickerScreen() {
    val colors = Nano.colors
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .padding(horizontal = Spacing.lg, vertical = 0.dp),
        verticalArrangement = Arrangement.spacedBy(Spacing.xl),
    ) {
        // This spacer is followed by the column's xl gap, so the header sits xxl plus xl below the
        // status bar.
        Spacer(Modifier.height(Spacing.xxl))

        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.sm),
        ) {
            Text(
                "NANO SPORT",
                color = colors.textSecondary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Monospace,
            )
            Text(
                "Välj sport",
                color = colors.textPrimary,
                fontSize = 34.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "Du kan byta när som helst i toppraden.",
                color = colors.textSecondary,
                fontSize = 15.sp,
            )
        }

        Column(
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            // Every entry is listed, including unavailable ones. Those are dimmed to half alpha
            // and cannot be tapped.
            Sport.entries.forEach { sport ->
                val available = sport.isAvailable
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(Radius.lg))
                        .background(colors.surface.copy(alpha = if (available) 1f else 0.5f))
                        .clickable(
                            enabled = available,
                            onClickLabel = "Välj ${sport.productName}",
                        ) { SportStore.select(sport) }
                        .padding(Spacing.base),
                    horizontalArrangement = Arrangement.spacedBy(Spacing.base),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier
                            .size(44.dp)
                            .clip(CircleShape)
                            .background(
                                colors.accent.copy(alpha = if (available) 0.12f else 0.05f)
                            ),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The icon is decorative because the product name next to it already
                        // labels the row.
                        Icon(
                            imageVector = sport.icon(),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = colors.textPrimary.copy(alpha = if (available) 1f else 0.5f),
                        )
                    }

                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        Text(
                            sport.productName,
                            color = colors.textPrimary.copy(alpha = if (available) 1f else 0.5f),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Unavailable sports show "Snart" in place of their tagline.
                        Text(
                            if (available) sport.tagline else "Snart",
                            color = colors.textSecondary,
                            fontSize = 13.sp,
                        )
                    }

                    // The chevron appears only on rows that can actually be selected.
                    if (available) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                            contentDescription = null,
                            tint = colors.textMuted,
                        )
                    }
                }
            }
        }
    }
}

// MARK: - Tennis preview

@Composable
fun TennisPreviewScreen() {
    val colors = Nano.colors
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .padding(horizontal = Spacing.lg),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Default.Sports,
            contentDescription = null,
            modifier = Modifier.size(48.dp),
            tint = colors.tennis,
        )
    }
}

// MARK: - Sport → Material-ikon

private fun Sport.icon(): ImageVector = when (this) {
    // This when lists each entry with no else branch, so a new Sport fails to compile until it has
    // an icon.
    Sport.TENNIS -> Icons.Default.Sports
    Sport.PADEL -> Icons.Default.EmojiEvents
    Sport.GOLF -> Icons.Default.SportsGolf
}

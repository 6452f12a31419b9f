package se.dravanor.app.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.GridView
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

private fun isStale(stale: State<Boolean>): Boolean = stale.value

private fun navigateToProfileFromMore(nav: NavHostController, showMore: MutableState<Boolean>) {
    // The flag is cleared before navigating, so the new destination never composes while it is
    // still set.
    showMore.value = false
    nav.navigate("profile")
}

private fun navigateToTargetFromMore(nav: NavHostController, showMore: MutableState<Boolean>, target: String) {
    showMore.value = false
    nav.navigate(target)
}

private fun navigateToProfileFromSettings(nav: NavHostController, showSettings: MutableState<Boolean>) {
    showSettings.value = false
    nav.navigate("profile")
}

/**
 * Genomskinlig scrim bakom statusfältet: bakgrundsfärgen tonar från nästan täckande
 * i toppen till transparent i botten. Fadar in och ut med [visible].
 */
@Composable
private fun StatusBarScrim(visible: Boolean, modifier: Modifier = Modifier) {
    // Fadar in och ut under 220 ms; vid alpha 0 ritas ingenting.
    val alpha by animateFloatAsState(
        if (visible) 1f else 0f, tween(220), label = "statusScrim",
    )
    // Once the fade-out reaches 0 the Box leaves composition entirely. While it is fading out,
    // visible is already false but alpha is still above 0, so the scrim keeps drawing until the
    // animation ends.
    if (alpha == 0f) return
    val bg = Nano.colors.background
    Box(
        modifier
            .fillMaxWidth()
            // Alpha appliceras i ett graphics layer.
            .graphicsLayer { this.alpha = alpha }
            .background(
                Brush.verticalGradient(
                    0f to bg.copy(alpha = 0.97f),
                    0.65f to bg.copy(alpha = 0.80f),
                    1f to Color.Transparent,
                ),
            )
            .statusBarsPadding()
            .height(18.dp),
    )
}

/**
 * Toppraden: inställningar, fler funktioner och profil. [overlay] = ligger över
 * hero-ytan.
 */
@Composable
private fun MainTopBar(
    onSettings: () -> Unit,
    onMore: () -> Unit,
    onProfile: () -> Unit,
    overlay: Boolean = false,
) {
    val c = Nano.colors
    // Both conditions are needed. Overlay on its own only makes the row background transparent,
    // and the icons keep their normal tints.
    val onHero = overlay && Chrome.heroBehindTopBar
    // Vitt ovanpå hero-ytan, annars primär textfärg.
    val tint = if (onHero) Color.White else c.textPrimary
    // Göms när Chrome.topBarHidden är satt.
    val hidden = Chrome.topBarHidden
    // Höjd-krympning, slide och fade, alla med samma längd.
    val take = 220
    // The lambda passes -it, the full height, so the bar slides in from above and back out
    // upwards. It does this while expanding or shrinking its height.
    AnimatedVisibility(
        visible = !hidden,
        enter = expandVertically(animationSpec = tween(take)) +
            slideInVertically(tween(take)) { -it } +
            fadeIn(tween(take)),
        exit = shrinkVertically(animationSpec = tween(take)) +
            slideOutVertically(tween(take)) { -it } +
            fadeOut(tween(take)),
    ) {
        // Only the top gets extra padding, so the row's bottom sits flush with whatever follows.
        Row(
            Modifier
                .fillMaxWidth()
                .background(if (overlay) Color.Transparent else c.surface)
                .statusBarsPadding()
                .padding(start = Tokens.Space.xs, end = Tokens.Space.xs, top = Tokens.Space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PremiumNavIcon(Icons.Outlined.Settings, "Inställningar", onClick = onSettings, tint = tint)
            // The two spacers have equal weights, so the middle icon stays centred between the
            // outer two. Only their ratio matters, not the value 2f.
            Spacer(Modifier.weight(2f))
            (if (onHero) PrimV2.Default else c.primary).let { onHeroGold ->
                PremiumNavIcon(Icons.Outlined.GridView, "Fler funktioner", onClick = onMore, tint = onHeroGold)
            }
            Spacer(Modifier.weight(2f))
            PremiumNavIcon(Icons.Outlined.Person, "Min profil", onClick = onProfile, tint = tint)
        }
    }
}

/*
 * Holds shared Compose building blocks for the app's screens. Modifiers add tap size, card
 * surfaces and a pulsing alpha. The buttons, the empty state, the headers and the skeleton
 * placeholders all take their colours from Nano.colors and their sizes from Spacing and Radius.
 * Skeleton rows are built from SkeletonBlock, which pulses through shimmer. Remote images reuse
 * the same fill and shimmer while they load. ScrollHidesTopBar turns list scroll positions into a
 * flow that a collector consumes, keeping its running state in mutable Ref holders.
 */
package se.dravanor.app.ui

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil3.compose.SubcomposeAsyncImage
import kotlin.jvm.internal.Ref
import se.dravanor.app.core.BrandTokens

/** Minsta träffyta (48 dp). */
fun Modifier.minTapTarget(): Modifier = defaultMinSize(BrandTokens.touchTargetMinimum.dp, BrandTokens.touchTargetMinimum.dp)
/**
 * The extension and this function would both compile to a static minTapTarget(Modifier) in the
 * same file class. The JvmName keeps their JVM signatures apart.
 */
@JvmName("minTapTargetOf")
fun minTapTarget(modifier: Modifier): Modifier = modifier.minTapTarget()

/** Kortets bakgrund och kant. */
fun Modifier.nanoCard(radius: Dp = Radius.lg): Modifier = composed {
    // composed reads the colours in the composition where the modifier is applied. Clipping comes
    // before background so the fill follows the rounded corners, and the border uses the same
    // shape.
    val c = Nano.colors
    clip(RoundedCornerShape(radius)).background(c.card).border(0.5.dp, c.border, RoundedCornerShape(radius))
}

/**
 * Draws only the outline; unlike nanoCard it neither clips nor fills.
 */
fun Modifier.hairline(radius: Dp): Modifier = composed { border(0.5.dp, Nano.colors.border, RoundedCornerShape(radius)) }

/** Pulserande genomskinlighet för platshållare. */
fun Modifier.shimmer(): Modifier = composed {
    // Alpha runs from 1 to 0.4 over 900 ms and then back again, so one full pulse takes 1.8 s.
    val a by rememberInfiniteTransition(label = "shimmer")
        .animateFloat(1f, 0.4f, infiniteRepeatable(tween(900), RepeatMode.Reverse), label = "shimmer")
    // The animated value is read inside the graphicsLayer block, so each frame updates the layer
    // only and does not recompose the caller.
    graphicsLayer { alpha = a }
}

@Composable
fun Hairline(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier, thickness = 0.5.dp, color = Nano.colors.border)
}

@Composable
fun BackButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Tillbaka", tint = Nano.colors.textPrimary)
    }
}

@Composable
fun CloseButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "Stäng", tint = Nano.colors.textSecondary)
    }
}

@Composable
fun PrimaryButton(
    title: String = "",
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String = title,
    onClick: () -> Unit,
) {
    val c = Nano.colors
    // fillMaxWidth is applied before the caller's modifier, and minTapTarget after it, so every
    // primary button is full width and at least the minimum touch size. label defaults to title,
    // so callers can pass either one.
    Button(
        onClick, Modifier.fillMaxWidth().then(modifier).minTapTarget(), enabled, RoundedCornerShape(Radius.full),
        ButtonDefaults.buttonColors(containerColor = c.accent, contentColor = c.onAccent),
    ) { Text(label, style = NanoType.cardHeadline) }
}

@Composable
fun SecondaryButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val c = Nano.colors
    // There is no enabled parameter, so the button always responds. Callers that need to block
    // clicks must check inside onClick.
    OutlinedButton(
        onClick, Modifier.fillMaxWidth().then(modifier).minTapTarget(), shape = RoundedCornerShape(Radius.full),
        border = BorderStroke(1.dp, c.border), colors = ButtonDefaults.outlinedButtonColors(contentColor = c.textPrimary),
    ) { Text(text, style = NanoType.cardHeadline) }
}

enum class NanoButtonVariant { Primary, Secondary }

@Composable
fun NanoButton(label: String, icon: ImageVector, variant: NanoButtonVariant = NanoButtonVariant.Primary, onClick: () -> Unit) {
    val c = Nano.colors
    val m = Modifier.fillMaxWidth().minTapTarget()
    // Both variants share this content (a 18 dp icon, then the label after a small gap) and the
    // modifier m. This button takes no modifier from the caller.
    val content: @Composable RowScope.() -> Unit = {
        Icon(icon, null, Modifier.size(18.dp))
        Text(label, Modifier.padding(start = Spacing.sm), style = NanoType.cardHeadline)
    }
    when (variant) {
        NanoButtonVariant.Primary -> Button(onClick, m, shape = RoundedCornerShape(Radius.full),
            colors = ButtonDefaults.buttonColors(containerColor = c.accent, contentColor = c.onAccent), content = content)
        NanoButtonVariant.Secondary -> OutlinedButton(onClick, m, shape = RoundedCornerShape(Radius.full), border = BorderStroke(1.dp, c.border),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = c.textPrimary), content = content)
    }
}

@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    subtitle: String? = null,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
) {
    val c = Nano.colors
    Column(
        Modifier.fillMaxWidth().padding(Spacing.xl),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
    ) {
        Icon(icon, null, Modifier.size(40.dp), tint = c.textMuted)
        Text(title, style = NanoType.cardHeadline, color = c.textPrimary, textAlign = TextAlign.Center)
        subtitle?.let { Text(it, style = NanoType.body, color = c.textSecondary, textAlign = TextAlign.Center) }
        // The action button appears only when both the label and the callback are given. A label
        // without a callback shows nothing.
        if (actionLabel != null && onAction != null) {
            TextButton(onClick = onAction, modifier = Modifier.minTapTarget()) { Text(actionLabel, color = c.accent, style = NanoType.cardHeadline) }
        }
    }
}

@Composable
fun SectionHeader(text: String) {
    Text(text, Modifier.padding(horizontal = Spacing.base), style = NanoType.sectionTitle, color = Nano.colors.textPrimary)
}

/** Platshållare medan innehåll laddas; utan bredd fyller den raden. */
@Composable
fun SkeletonBlock(width: Dp = Dp.Unspecified, height: Dp, radius: Dp = Radius.md) {
    // Dp.Unspecified is the sentinel for "no width given". Any explicit width, even 0.dp, sets a
    // fixed width.
    val w = if (width == Dp.Unspecified) Modifier.fillMaxWidth() else Modifier.width(width)
    Box(w.height(height).clip(RoundedCornerShape(radius)).background(Nano.colors.fill).shimmer())
}

@Composable
fun SkeletonRow() {
    // Mimics a list row: a 36 dp circle for an avatar, then a full-width line and a 120 dp line.
    Row(Modifier.fillMaxWidth().padding(horizontal = Spacing.base, vertical = Spacing.sm), horizontalArrangement = Arrangement.spacedBy(Spacing.md), verticalAlignment = Alignment.CenterVertically) {
        SkeletonBlock(width = 36.dp, height = 36.dp, radius = Radius.full)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            SkeletonBlock(height = 14.dp, radius = 4.dp)
            SkeletonBlock(width = 120.dp, height = 12.dp, radius = 4.dp)
        }
    }
}

@Composable
fun SkeletonFeedRow() {
    // Mimics a feed card: an 88×66 thumbnail beside two full-width title lines and a shorter 90 dp
    // meta line.
    Row(Modifier.fillMaxWidth().padding(horizontal = Spacing.base, vertical = Spacing.sm), horizontalArrangement = Arrangement.spacedBy(Spacing.md)) {
        SkeletonBlock(width = 88.dp, height = 66.dp)
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            SkeletonBlock(height = 16.dp, radius = 4.dp)
            SkeletonBlock(height = 16.dp, radius = 4.dp)
            SkeletonBlock(width = 90.dp, height = 12.dp, radius = 4.dp)
        }
    }
}

/**
 * Always six placeholder rows, whatever the real feed length.
 */
@Composable
fun LoadingShimmer() {
    Column(Modifier.fillMaxWidth().padding(vertical = Spacing.sm)) { repeat(6) { SkeletonFeedRow() } }
}

/** Pulserande punkt för pågående matcher. */
@Composable
fun LivePulse() {
    // Alpha runs from 1 to 0.3 over 800 ms, reversing, so it fades deeper and faster than shimmer.
    val a by rememberInfiniteTransition(label = "live").animateFloat(1f, 0.3f, infiniteRepeatable(tween(800), RepeatMode.Reverse), label = "live")
    Box(Modifier.size(8.dp).graphicsLayer { alpha = a }.clip(CircleShape).background(Nano.colors.success))
}

/** Lagets logga, eller dess första bokstav när ingen logga finns. */
@Composable
fun TeamLogo(url: String?, name: String, size: Dp) {
    // Only a null url falls back to the initial. A non-null but broken url goes through
    // RemoteImage and ends in its static error fill. An empty name shows an empty circle.
    if (url != null) {
        RemoteImage(url, Modifier.size(size), contentDescription = name)
    } else {
        Box(Modifier.size(size).clip(CircleShape).background(Nano.colors.fill), contentAlignment = Alignment.Center) {
            Text(name.take(1).uppercase(), style = NanoType.label, color = Nano.colors.textSecondary)
        }
    }
}

/**
 * A shimmering fill marks an image still loading. The error slot uses the same fill
 * without shimmer, so a failed image stays a static placeholder.
 */
@Composable
fun RemoteImage(url: String, modifier: Modifier, contentDescription: String? = null) {
    SubcomposeAsyncImage(
        model = url,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = ContentScale.Crop,
        loading = { Box(Modifier.fillMaxSize().background(Nano.colors.fill).shimmer()) },
        error = { Box(Modifier.fillMaxSize().background(Nano.colors.fill)) },
    )
}

/** Öppnar adressen i en webbläsarflik; en saknad adress gör inget. */
fun openInBrowser(context: Context, url: String?) {
    // A null url returns before Uri.parse, so no tab is opened. Any non-null string is parsed and
    // launched as given.
    CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url ?: return))
}

/** Döljer toppraden när listan rullas nedåt och visar den igen uppåt. */
@Composable
fun ScrollHidesTopBar(state: LazyListState) {
    // Keyed on the list state, so a new state restarts collection with fresh holders. last starts
    // at item 0, offset 0, and the float holder starts at 0. Both are mutable Ref objects handed
    // to the collector, which keeps its running values in them between emissions.
    LaunchedEffect(state) {
        val last = Ref.ObjectRef<Pair<Int, Int>>().apply { element = 0 to 0 }
        // snapshotFlow emits a new pair only when the first visible index or its offset changes.
        snapshotFlow { state.firstVisibleItemIndex to state.firstVisibleItemScrollOffset }
            .collect(ScrollHidesTopBarCollector(last, Ref.FloatRef()))
    }
}

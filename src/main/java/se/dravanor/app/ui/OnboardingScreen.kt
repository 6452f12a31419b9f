/*
 * Runs a three-step onboarding flow in a full-screen dialog: an intro, a team picker and a welcome
 * page with a confetti burst. A single `step` counter picks the body, the highlighted page dot and
 * the bottom button, so moving between steps only means changing that counter. The chosen team,
 * the saving flag and the error text live in remembered Compose state that all three parts read.
 * Step 1 sends the chosen team to the profile endpoint before moving to step 2. The last button
 * then applies the team locally and syncs push, or ends onboarding through `Auth` when no usable
 * team id exists.
 */
package se.dravanor.app.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlin.math.exp
import kotlin.random.Random
import kotlinx.coroutines.launch
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.Push
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.TeamListItem
import se.dravanor.app.core.loadTeams
import se.dravanor.app.core.userMessage

/**
 * Draws a one-shot burst of rectangles. Particles are random but created once, and each frame
 * derives every particle's position from one shared clock, so no per-particle state changes over
 * time.
 */
@Composable
private fun ConfettiOverlay() {
    val c = Nano.colors
    // Theme colours are read only on first composition, because the list is remembered without
    // keys.
    val palette = remember {
        listOf(
            c.accent,
            c.success,
            Color(0xFFFFD24C),
            Color(0xFF5FA8DC),
            Color.White,
        )
    }
    val particles = remember {
        // 42 particles fly in random directions at 220–480 px/s. Subtracting 80 from `vy` tilts
        // the burst upward, since canvas y grows downward.
        List(42) {
            val angle = Random.nextFloat() * (2f * Math.PI.toFloat())
            val speed = 220f + Random.nextFloat() * 260f
            ConfettiParticle(
                color = palette.random(),
                width = 4f + Random.nextFloat() * 4f,
                height = 8f + Random.nextFloat() * 6f,
                vx = kotlin.math.cos(angle) * speed,
                vy = kotlin.math.sin(angle) * speed - 80f,
                lifetime = 0.9f + Random.nextFloat() * 0.7f,
                drag = 0.9f + Random.nextFloat() * 0.6f,
                rotationSpeed = (Random.nextFloat() - 0.5f) * 900f,
                gravity = 600f + Random.nextFloat() * 160f,
            )
        }
    }
    // Animating linearly from 0 to 1.6 over 1600 ms makes `clock.value` equal to elapsed seconds.
    // Every lifetime lies in [0.9, 1.6), so by the end of the animation all particles have been
    // skipped and nothing stays on screen.
    val clock = remember { Animatable(0f) }
    // The `Unit` key starts the animation once per time the overlay enters composition. The clock
    // is remembered alongside it, so re-entering replays the burst from zero.
    LaunchedEffect(Unit) {
        clock.animateTo(1.6f, tween(1600, easing = LinearEasing))
    }

    Canvas(Modifier.fillMaxSize()) {
        // Particles start at the horizontal centre, 22% of the way down the canvas.
        val origin = Offset(size.width / 2f, size.height * 0.22f)
        val age = clock.value
        for (p in particles) {
            if (age >= p.lifetime) continue
            // Burst from the origin, slowed by exponential drag and pulled down by gravity.
            val drag = p.drag
            // `v/drag·(1−e^(−drag·t))` is the distance covered by a velocity that decays as
            // `e^(−drag·t)`. For example, with drag 1, age 1 and vx 300, `k≈0.368`, so x moves
            // about 190 px. Gravity adds `½·g·t²` and is not damped: with g 600 and age 1 that is
            // 300 px down.
            val k = exp(-drag * age)
            val x = origin.x + (p.vx / drag) * (1f - k)
            val y = origin.y + (p.vy / drag) * (1f - k) + p.gravity * 0.5f * age * age
            // Alpha falls linearly to zero at the particle's lifetime. For example, a lifetime of
            // 1.2 at age 0.6 gives alpha 0.5.
            val fade = (1f - age / p.lifetime).coerceIn(0f, 1f)
            // Rotation in degrees grows at up to ±450 degrees per second.
            val rot = p.rotationSpeed * age
            // Rotating about the particle's own centre spins it in place, so the rotation does not
            // move it along the canvas.
            withTransform({ rotate(rot, pivot = Offset(x, y)) }) {
                drawRect(
                    color = p.color.copy(alpha = fade),
                    topLeft = Offset(x - p.width / 2f, y - p.height / 2f),
                    size = Size(p.width, p.height),
                )
            }
        }
    }
}

/**
 * Step 0 is the intro, step 1 the team picker, and any other value the welcome page. Only the
 * top-row back arrow and the bottom buttons change `step`.
 */
@Composable
fun OnboardingScreen() {
    val c = Nano.colors
    val scope = rememberCoroutineScope()
    val sport = SportStore.active
    var step by remember { mutableIntStateOf(0) }
    // The selection survives going back from step 1 to step 0, so the same team is still
    // highlighted when the user returns.
    var selected by remember { mutableStateOf<TeamListItem?>(null) }
    var saving by remember { mutableStateOf(false) }
    // Only a failed save sets this. Each new save attempt clears it first.
    var error by remember { mutableStateOf<String?>(null) }

    // The loader exposes `data`, `loading`, `error` and `reload()`, which the team step reads
    // below.
    val teams = rememberLoad("teams") { loadTeams() }

    // With an empty dismiss callback and back press and outside taps turned off, the only ways out
    // of the flow are the `Auth` calls below. `usePlatformDefaultWidth = false` lets the surface
    // span the full screen.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Surface(Modifier.fillMaxSize(), color = c.background) {
            // The Box lets the confetti, as a later child, draw on top of the whole column.
            Box(Modifier.fillMaxSize()) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .navigationBarsPadding()
                        .padding(Spacing.lg),
                ) {
                    // Top row: back arrow on the team step, skip link before the last step.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // On other steps a 48 dp spacer takes the arrow's place. Going back keeps
                        // `selected`.
                        if (step == 1) BackButton { step = 0 } else Spacer(Modifier.size(48.dp))
                        Spacer(Modifier.weight(1f))
                        // The skip link appears on steps 0 and 1. It ends onboarding without
                        // saving any selection, even one already highlighted.
                        if (step < 2) {
                            Text(
                                "Hoppa över",
                                Modifier
                                    .clickable { Auth.completeOnboarding() }
                                    .minTapTarget()
                                    .padding(Spacing.md),
                                color = c.textSecondary,
                                style = NanoType.meta,
                            )
                        }
                    }

                    // Each body takes `weight(1f)`, so it fills the height left between the top
                    // row and the page dots.
                    when (step) {
                        0 -> {
                            Column(
                                Modifier.weight(1f),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                Icon(
                                    sportIcon(),
                                    contentDescription = null,
                                    Modifier.size(64.dp),
                                    tint = c.accent,
                                )
                                Text(
                                    sport.productName,
                                    Modifier.padding(top = Spacing.lg),
                                    color = c.textPrimary,
                                    style = NanoType.displayTitle,
                                )
                                // The league name comes from the active sport, so this line
                                // follows whichever sport `SportStore` has active.
                                Text(
                                    "${sport.league} i fickan — nyheter, matcher\noch statistik för din klubb",
                                    Modifier.padding(top = Spacing.sm, bottom = Spacing.xl),
                                    color = c.textSecondary,
                                    textAlign = TextAlign.Center,
                                    style = NanoType.body,
                                )
                                // Benefit rows.
                                listOf(
                                    sportIcon() to "Nyheter om ditt lag",
                                    Icons.Filled.BarChart to "Live-statistik & matcher",
                                    Icons.Filled.AutoAwesome to "AI-analys varje dag",
                                ).forEach { (icon, label) ->
                                    Row(
                                        Modifier.fillMaxWidth().padding(vertical = Spacing.sm),
                                        horizontalArrangement = Arrangement.spacedBy(Spacing.md),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        Box(
                                            Modifier.size(40.dp).clip(CircleShape).background(c.accent.copy(alpha = 0.12f)),
                                            contentAlignment = Alignment.Center,
                                        ) {
                                            Icon(icon, contentDescription = null, Modifier.size(20.dp), tint = c.accent)
                                        }
                                        Text(label, color = c.textPrimary, style = NanoType.cardHeadline)
                                    }
                                }
                            }
                        }
                        1 -> {
                            Column(Modifier.weight(1f)) {
                                Text("Välj ditt lag", color = c.textPrimary, style = NanoType.displayTitle.copy(fontSize = 28.sp))
                                Text(
                                    "Välj laget du hejar på — vi anpassar upplevelsen",
                                    Modifier.padding(top = Spacing.xs, bottom = Spacing.base),
                                    color = c.textSecondary,
                                    style = NanoType.meta,
                                )
                                // There are three outcomes. No data yet while loading shows four
                                // skeleton cards. A null result after loading, or an empty list,
                                // shows the retry state wired to `reload()`. Any non-empty list
                                // shows the grid, even while a reload is in flight.
                                val data = teams.data
                                if (data == null && teams.loading) {
                                    Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                                        repeat(4) { SkeletonBlock(height = 84.dp, radius = Radius.md) }
                                    }
                                } else if (data.isNullOrEmpty()) {
                                    EmptyState(Icons.Filled.Shield, "Kunde inte ladda lagen", teams.error, "Försök igen") { teams.reload() }
                                } else {
                                    // A fixed three-column grid takes the column's remaining
                                    // height and scrolls on its own.
                                    LazyVerticalGrid(
                                        columns = GridCells.Fixed(3),
                                        Modifier.weight(1f),
                                        verticalArrangement = Arrangement.spacedBy(Spacing.sm),
                                        horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                                    ) {
                                        // Items are keyed and compared by `slug`, not by object
                                        // identity. A reload that returns new objects therefore
                                        // keeps both the grid positions and the highlighted team.
                                        items(data, key = { it.slug }) { team ->
                                            val isSel = selected?.slug == team.slug
                                            // A selected card gets a tinted fill and a 1.5 dp
                                            // accent border; other cards get the hairline outline.
                                            // Tapping any card replaces the selection, and tapping
                                            // the selected card again leaves it selected.
                                            Row(
                                                Modifier
                                                    .fillMaxWidth()
                                                    .clip(RoundedCornerShape(Radius.md))
                                                    .background(if (isSel) c.accent.copy(alpha = 0.12f) else c.surfaceElevated)
                                                    .then(
                                                        if (isSel) Modifier.border(
                                                            1.5.dp,
                                                            c.accent,
                                                            RoundedCornerShape(Radius.md),
                                                        ) else Modifier.hairline(Radius.md)
                                                    )
                                                    .clickable { selected = team }
                                                    .padding(Spacing.md),
                                                verticalAlignment = Alignment.CenterVertically,
                                                horizontalArrangement = Arrangement.spacedBy(Spacing.sm),
                                            ) {
                                                TeamLogo(team.logoUrl, team.name, 36.dp)
                                                Text(
                                                    team.name,
                                                    Modifier.weight(1f),
                                                    color = c.textPrimary,
                                                    style = NanoType.meta.copy(fontWeight = FontWeight.SemiBold),
                                                    maxLines = 1,
                                                    overflow = TextOverflow.Ellipsis,
                                                )
                                                if (isSel) {
                                                    Box(
                                                        Modifier.size(18.dp).clip(CircleShape).background(c.accent),
                                                        contentAlignment = Alignment.Center,
                                                    ) {
                                                        Icon(
                                                            Icons.Filled.Check,
                                                            contentDescription = null,
                                                            Modifier.size(10.dp),
                                                            tint = c.onAccent,
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // A failed save shows its message under the grid in the breaking
                                // colour and keeps the user on this step.
                                error?.let { Text(it, Modifier.padding(top = Spacing.sm), color = c.breaking, style = NanoType.meta) }
                            }
                        }
                        else -> {
                            Column(
                                Modifier.weight(1f),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally,
                            ) {
                                // When no team is selected, no logo is drawn and the greeting uses
                                // the product name instead.
                                selected?.let { TeamLogo(it.logoUrl, it.name, 88.dp) }
                                val name = selected?.name ?: sport.productName
                                Text(
                                    "Välkommen till $name!",
                                    Modifier.padding(top = Spacing.lg),
                                    color = c.textPrimary,
                                    textAlign = TextAlign.Center,
                                    style = NanoType.displayTitle.copy(fontSize = 28.sp),
                                )
                                Text(
                                    "Hem visar nu läget för ditt lag — tabell, form, nyheter och nästa match.",
                                    Modifier.padding(top = Spacing.sm),
                                    color = c.textSecondary,
                                    textAlign = TextAlign.Center,
                                    style = NanoType.body,
                                )
                            }
                        }
                    }

                    // Page dots.
                    Row(
                        Modifier.fillMaxWidth().padding(vertical = Spacing.md),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The dot at index `step` is drawn at 8 dp in the accent colour and the
                        // others at 6 dp in the fill colour. Any step past 2 would highlight no
                        // dot.
                        repeat(3) { i ->
                            val dot = if (i == step) 8.dp else 6.dp
                            Box(
                                Modifier
                                    .padding(horizontal = 3.dp)
                                    .size(dot)
                                    .clip(CircleShape)
                                    .background(if (i == step) c.accent else c.fill),
                            )
                        }
                    }

                    // The bottom button changes with the step, in the same order as the bodies
                    // above.
                    when (step) {
                        0 -> PrimaryButton("Kom igång", onClick = { step = 1 })
                        // The button stays disabled until a team is picked. Pressing it saves the
                        // team on the account, as the profile does, then advances to step 2. The
                        // favourite team is applied locally from the last step's button.
                        1 -> PrimaryButton(
                            title = if (saving) "Sparar…" else selected?.let { "Välj ${it.name}" } ?: "Välj ett lag",
                            enabled = selected != null && !saving,
                            onClick = {
                                val team = selected ?: return@PrimaryButton
                                scope.launch {
                                    // Setting `saving` before the request disables the button and
                                    // changes its title to "Sparar…", which blocks a second tap
                                    // while the PATCH is in flight.
                                    error = null
                                    saving = true
                                    try {
                                        // The body carries only the team id, serialised with the
                                        // API's JSON instance and sent as a PATCH to the profile
                                        // endpoint.
                                        val body = Api.bodyJson.encodeToString(FavouriteTeamBody.serializer(), FavouriteTeamBody(team.id))
                                        Api.raw("PATCH", "/api/profile", body = body)
                                        // The step advances only when the request returns without
                                        // throwing, so a failed save never reaches the welcome
                                        // page.
                                        step = 2
                                    } catch (e: Exception) {
                                        // Any exception is turned into a user-facing message, and
                                        // `step` stays at 1 so the user can try again.
                                        error = e.userMessage()
                                    } finally {
                                        // `finally` re-enables the button after both success and
                                        // failure.
                                        saving = false
                                    }
                                }
                            },
                        )
                        else -> PrimaryButton(
                            "Utforska ${sport.productName}",
                            onClick = {
                                val team = selected
                                if (team != null && team.id.isNotEmpty()) {
                                    // This branch needs a non-empty id. Otherwise onboarding
                                    // simply completes without applying a favourite team.
                                    Auth.applyFavouriteTeam(team.id, team.slug)
                                    // Push follows the favourite team.
                                    scope.launch { Push.sync() }
                                } else {
                                    Auth.completeOnboarding()
                                }
                            },
                        )
                    }
                }

                // Confetti is composed only while `step` is 2, so the burst plays each time the
                // welcome page is reached and is drawn over the page content.
                if (step == 2) ConfettiOverlay()
            }
        }
    }
}

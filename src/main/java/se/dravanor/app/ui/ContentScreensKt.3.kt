package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * PaddingValues() is zero on every side, so the only top inset is the column's Spacing.xl padding.
 */
private val listPadding = PaddingValues()

// Public profile: avatar or initials, name with verified badge, role, bio and a
// muted footer, laid out in a lazy column once the profile has loaded.
@Composable
fun PublicProfileScreen(name: String) {
    val c = LocalNanoColors.current
    val load = rememberLoad { Repository.publicProfile(name) }
    Surface(Modifier.fillMaxSize(), color = c.background) {
        LoadBox(load) { p ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = listPadding) {
                // The whole profile is one lazy item, so it scrolls as a single block.
                item {
                    Column(
                        Modifier.fillMaxWidth().padding(top = Spacing.xl),
                        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // Avatar — photo if set, otherwise an initials circle.
                        if (p.avatarUrl != null) {
                            RemoteImage(
                                p.avatarUrl,
                                Modifier.size(72.dp).clip(CircleShape),
                            )
                        } else {
                            // The fallback uses the same 72 dp circle as the photo, so the name
                            // row sits at the same height either way.
                            Box(
                                Modifier.size(72.dp).clip(CircleShape).background(c.fill),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    p.initials,
                                    color = c.textPrimary,
                                    fontSize = 26.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(Spacing.xs),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                p.title,
                                color = c.textPrimary,
                                style = NanoType.sectionTitle,
                            )
                            // Only an explicit true shows the badge, so null and false both render
                            // the bare name.
                            if (p.verified == true) {
                                Icon(
                                    Icons.Filled.Verified,
                                    contentDescription = "Verifierad",
                                    Modifier.size(18.dp),
                                    tint = c.accent,
                                )
                            }
                        }
                        // A null or empty role adds no row, so no gap is left by the column
                        // spacing. Only the first character is uppercased, so "moderator" shows as
                        // "Moderator" and the rest keeps its case.
                        p.role?.takeIf { it.isNotEmpty() }?.let {
                            Text(
                                it.replaceFirstChar { ch -> ch.uppercase() },
                                color = c.textSecondary,
                                style = NanoType.meta,
                            )
                        }
                        // The bio is trimmed before the emptiness check, so a whitespace-only bio
                        // is hidden rather than shown as a blank centred line.
                        val bio = p.bio?.trim()?.takeIf { it.isNotEmpty() }
                        if (bio != null) {
                            Text(
                                bio,
                                color = c.textPrimary,
                                style = NanoType.body,
                                textAlign = TextAlign.Center,
                            )
                        }
                        Text(
                            "Offentlig profil · forum & community",
                            color = c.textMuted,
                            style = NanoType.meta,
                        )
                    }
                }
            }
        }
    }
}

package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mail
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material3.AssistChip
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import kotlinx.serialization.json.decodeFromJsonElement
import se.dravanor.app.core.Api
import se.dravanor.app.core.ScoutPlayerRow

// ─────────────────────────────────────────────────────────────────────────────
// Publik profil.
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun PublicProfileScreen(userId: String) {
    val c = Nano.colors
    // The userId in the key gives each profile its own load.
    val load = rememberLoad("user:$userId") {
        val body = Api.raw("GET", "/api/profile/$userId", emptyMap())
        Api.json.decodeFromJsonElement<PublicProfile>(Api.camelKeys(Api.json.parseToJsonElement(body)))
    }
    // "Profil" stays as the title while loading or when no profile came back.
    DetailScaffold(load.data?.title ?: "Profil") {
        val p = load.data
        LoadGate(load, c) {
            if (p == null) EmptyState(Icons.Filled.Person, "Ingen profil hittades", null)
            else Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    // A null or empty image falls back to initials from the title.
                    if (p.image.isNullOrEmpty()) InitialsAvatar(p.title, 84.dp)
                    else AsyncImage(p.image, null,
                        modifier = Modifier.size(84.dp).clip(CircleShape),
                        contentScale = ContentScale.Crop)
                    if (p.type != null) {
                        Spacer(Modifier.height(8.dp))
                        // The chip is only a label, so it is disabled with a no-op click; the
                        // disabled colours are set so it shows in accent colours.
                        AssistChip(onClick = {}, enabled = false,
                            label = { Text(p.type, fontWeight = FontWeight.SemiBold, fontSize = 12.sp) },
                            colors = AssistChipDefaults.assistChipColors(
                                disabledContainerColor = c.accentSoft,
                                disabledLabelColor = c.accent),
                            border = null)
                    }
                }
                // A blank description counts as missing, so the card is left out.
                p.description?.takeIf { it.isNotBlank() }?.let { bio ->
                    InfoCard("Presentation", c) { MarkdownText(bio) }
                }
                InfoCard("Kontakt", c) {
                    Column {
                        // The divider goes with the phone row, so without a phone no divider sits
                        // above the email.
                        p.phone?.takeIf { it.isNotBlank() }?.let { PlainRow(Icons.Filled.Phone, it, c); PlainDivider(c) }
                        PlainRow(Icons.Filled.Mail, p.email, c)
                    }
                }
                p.info?.takeIf { it.isNotBlank() }?.let { info ->
                    InfoCard("Om mig", c) { MarkdownText(info) }
                }
            }
        }
    }
}

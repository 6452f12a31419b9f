package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import se.dravanor.app.core.Auth
import se.dravanor.app.core.Prefs
import se.dravanor.app.core.Time
import se.dravanor.app.core.loadTeams

@Composable
private fun TeamLatestPrompt(onOpen: () -> Unit) {
    val key = "athopia_team_prompt_day"
    var teamName by remember { mutableStateOf<String?>(null) }
    val c = Nano.colors

    // Re-evaluate whenever the sign-in state changes.
    val signedIn = Auth.signedIn
    LaunchedEffect(signedIn) {
        val slug = Auth.teamSlug
        val now = Time.today().toString()
        // Shows at most once per day: the stored value is the date string of the last day the
        // prompt was shown, and it is skipped when that equals today.
        if (!Auth.signedIn || slug.isNullOrEmpty() || Prefs.string(key) == now) return@LaunchedEffect
        // If the sign-in state changes during this wait, the effect is cancelled and restarted, so
        // a stale lookup never shows the sheet.
        delay(1_200)
        // A failed team load or a slug with no matching team leaves the prompt hidden.
        val name = runCatching { loadTeams() }.getOrNull()?.firstOrNull { it.slug == slug }?.name
        if (name != null) teamName = name
    }

    // Nothing is composed until a team name is found; clearing it removes the sheet.
    val name = teamName ?: return

    // Marks the prompt as shown for today and hides the sheet.
    fun seen() {
        // Dismissing records today as well, so a swiped-away prompt also stays hidden until
        // tomorrow.
        Prefs.set(key, Time.today().toString()); teamName = null
    }

    ModalBottomSheet(
        onDismissRequest = ::seen,
        containerColor = c.background,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp, vertical = 16.dp)) {
            Icon(AppIcon.Stack, null, tint = c.brand, modifier = Modifier.size(56.dp))
            Text("$name has a new session", fontWeight = FontWeight.Bold, fontSize = 20.sp, color = c.textPrimary)
            Text("Catch up before your next training.", fontSize = 14.sp, color = c.textSecondary)
            // Records today before opening, so the prompt does not come back the same day.
            Button(onClick = {
                Prefs.set(key, Time.today().toString()); onOpen(); teamName = null
            }) { Text("Open session", fontWeight = FontWeight.SemiBold) }
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
private fun WelcomeSheet(onDone: () -> Unit) {
    val c = Nano.colors
    // Dismissing the sheet counts as done, like the button.
    ModalBottomSheet(
        onDismissRequest = onDone, containerColor = c.background
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp)) {
            Text("Welcome to Athopia", fontWeight = FontWeight.Bold, fontSize = 22.sp, color = c.textPrimary)
            listOf(
                AppIcon.Stack to "Your teams live on the Teams tab — the team you pick there shows everywhere.",
                AppIcon.Chart to "Tap ψᶠ pS for an explanation of the training status values.",
            ).forEach { (icon, text) ->
                Row {
                    Icon(icon, null, tint = c.brand, modifier = Modifier.size(22.dp))
                    Spacer(Modifier.width(14.dp))
                    Text(text, color = c.textPrimary, fontSize = 15.sp)
                }
            }
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth()) { Text("Got it") }
            Spacer(Modifier.height(12.dp))
        }
    }
}

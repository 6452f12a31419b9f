package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import se.dravanor.app.core.Auth
import se.dravanor.app.core.PurchaseEntry
import se.dravanor.app.core.SportStore
import se.dravanor.app.core.WebHandoff

/** The plans of the active sport, with the purchase through the web hand-off. */
@Composable
fun PricingScreen() {
    val c = Nano.colors
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sport = SportStore.active
    var showAuth by remember { mutableStateOf(false) }
    LaunchedEffect(Auth.userId) { WebHandoff.ensureLoaded(context) }
    if (showAuth) AuthDialog { showAuth = false }
    val entry = WebHandoff.entry()

    LazyColumn(
        Modifier.fillMaxSize(),
        contentPadding = listPadding,
        verticalArrangement = Arrangement.spacedBy(Spacing.base),
    ) {
        item("head") {
            Text("${sport.productName} PRO", style = NanoType.displayTitle, color = c.textPrimary)
        }
        items(Pricing.plansFor(sport), key = { it.key }) { plan ->
            Column(Modifier.fillMaxWidth().nanoCard().padding(Spacing.base), verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(plan.label, style = NanoType.sectionTitle, color = c.textPrimary, modifier = Modifier.weight(1f))
                    if (Auth.plan.name.equals(plan.key, ignoreCase = true)) Text("Din plan", style = NanoType.caption, color = c.accent)
                }
                plan.features.forEach { f ->
                    Row(horizontalArrangement = Arrangement.spacedBy(Spacing.sm), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Check, null, Modifier.size(16.dp), tint = c.accent)
                        Text(f, style = NanoType.body, color = c.textSecondary)
                    }
                }
            }
        }
        item("cta") {
            Column(verticalArrangement = Arrangement.spacedBy(Spacing.sm)) {
                when {
                    entry is PurchaseEntry.ContinueOnWeb -> {
                        PrimaryButton(entry.label, Modifier.fillMaxWidth(), enabled = !WebHandoff.busy) {
                            scope.launch { WebHandoff.start(context) }
                        }
                        Text(entry.supporting, style = NanoType.meta, color = c.textMuted, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                    }
                    !Auth.signedIn -> PrimaryButton("Logga in för att uppgradera", Modifier.fillMaxWidth()) { showAuth = true }
                    else -> Text("Uppgradering går inte att göra här just nu.", style = NanoType.meta, color = c.textMuted, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
                }
            }
        }
    }
}

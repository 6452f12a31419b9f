package se.dravanor.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

// Bottom sheet content of the team-latest prompt; `seen` marks the prompt as shown for the team.
@Composable
private fun ColumnScope.teamLatestPromptContent(
    colors: NanoColors,
    name: String,
    onOpen: () -> Unit,
    seen: () -> Unit,
) {
    androidx.compose.foundation.layout.Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.xl)
            .padding(bottom = Spacing.xxl),
        verticalArrangement = Arrangement.spacedBy(Spacing.lg),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Decorative; the title below carries the meaning.
        androidx.compose.material3.Icon(
            imageVector = Icons.Filled.Newspaper,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = colors.accent,
        )
        androidx.compose.material3.Text(
            text = "Senaste om $name?",
            color = colors.textPrimary,
            style = NanoType.sectionTitle,
        )
        androidx.compose.material3.Text(
            text = "Öppna Hem och se vad som hänt sedan sist — transfers, form och snack.",
            color = colors.textSecondary,
            textAlign = TextAlign.Center,
            style = NanoType.body,
        )
        // Keyed on onOpen so the button receives the same lambda across recompositions; it is
        // rebuilt only when onOpen changes, and uses the seen from that composition. seen runs
        // before onOpen, so the prompt is already marked shown when Hem opens.
        val openAction = remember(onOpen) {
            {
                seen()
                onOpen()
            }
        }
        PrimaryButton(
            label = "Visa mitt lag",
            onClick = openAction,
        )
        // Not keyed, so the seen from the first composition is kept.
        val dismissAction = remember { seen }
        // clickable sits outside minTapTarget and padding, so the whole padded target reacts to
        // taps.
        androidx.compose.material3.Text(
            text = "Inte nu",
            modifier = Modifier
                .clickable(onClick = dismissAction)
                .minTapTarget()
                .padding(Spacing.md),
            color = colors.textSecondary,
            style = NanoType.body,
        )
    }
}

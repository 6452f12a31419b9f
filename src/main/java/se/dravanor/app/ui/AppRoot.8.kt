package se.dravanor.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

// Screen frame for detail pages: a title row with a back or close button and extra actions,
// a hairline, and the page content below it.

@Composable
fun DetailScaffold(
    title: String,
    close: Boolean = false,
    actions: @Composable () -> Unit = {},
    content: @Composable () -> Unit,
) {
    val nav = LocalNav.current
    val c = Nano.colors
    Column(Modifier.fillMaxSize().background(c.background)) {
        Row(
            Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = Spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // In close mode a 48dp spacer fills the leading slot instead of the back button.
            if (close) {
                // Modaler Sub-Screen: rechts schließen.
                androidx.compose.foundation.layout.Spacer(Modifier.size(48.dp))
            } else {
                BackButton(onClick = { nav.popBackStack() })
            }
            // Weight 1 gives the title all width left over, so actions and the close button stay
            // pinned to the right edge and a long title is cut to one line with an ellipsis.
            Text(
                title,
                style = NanoType.cardHeadline,
                color = c.textPrimary,
                modifier = Modifier.weight(1f).padding(horizontal = Spacing.sm),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            actions()
            // Placed after actions so it is the rightmost control. It pops the back stack just as
            // the back button does.
            if (close) CloseButton(onClick = { nav.popBackStack() })
        }
        Hairline()
        // Weight 1 gives the content the height left below the title row and hairline.
        Box(Modifier.weight(1f)) { content() }
    }
}

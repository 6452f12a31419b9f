package se.dravanor.app.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Delade maxbredder för innehåll. */
internal object Layout {
    /** Största bredd för innehåll. */
    val MaxContentWidth: Dp = 720.dp

    /** Största bredd för raden. */
    val MaxBarWidth: Dp = 520.dp
}

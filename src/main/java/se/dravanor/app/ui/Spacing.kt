package se.dravanor.app.ui

import androidx.compose.ui.unit.dp

/**
 * Layout spacing constants. Lean on these instead of inline .dp values to keep the spacing
 * scale coherent.
 */
object Spacing {
    /**
     * Values run 4 to 24 dp in 4 dp steps, then jump to 32 dp.
     */
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val base = 16.dp
    val lg = 20.dp
    val xl = 24.dp
    val xxl = 32.dp
}

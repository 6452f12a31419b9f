/*
 * Shows each emitted string as a snackbar, suspending in emit until that snackbar is dismissed.
 */
package se.dravanor.app.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.flow.FlowCollector

internal class AppShellSnackbarCollector(
    private val snackbar: SnackbarHostState,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        snackbar.showSnackbar(value)
    }
}

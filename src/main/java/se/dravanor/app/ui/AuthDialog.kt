/*
 * Shows a modal dialog with e-mail and password fields and two actions, sign in or create account.
 * Both actions go through one submit path that calls the sign-in SDK on a composition-scoped
 * coroutine. On success the dialog dismisses itself. On failure it shows the SDK's message or a
 * fallback text. A busy flag covers the time a request is in flight.
 */
package se.dravanor.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.window.Dialog
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.coroutines.launch

/**
 * Sign-in dialog: e-mail and password, signing in or creating an account through the sign-in SDK.
 * It closes on success; Clerk.userFlow then brings the session into Auth.sync().
 */
@Composable
fun AuthDialog(onDismiss: () -> Unit) {
    val c = Nano.colors
    val scope = rememberCoroutineScope()
    // The e-mail survives configuration changes because it uses rememberSaveable. The password
    // uses plain remember, so a rotation clears it.
    var email by rememberSaveable { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // Sets busy and clears the old error before launching, so the fields update at once. The
    // coroutine is tied to this composition, so it is cancelled if the dialog leaves the screen
    // mid-request.
    fun submit(create: Boolean) {
        busy = true
        error = null
        scope.launch {
            val result = if (create) Clerk.auth.signUp(email, password) else Clerk.auth.signIn(email, password)
            // busy is cleared before the result is handled, so a failure leaves the buttons usable
            // again.
            busy = false
            when (result) {
                is ClerkResult.Success -> onDismiss()
                is ClerkResult.Failure -> error = result.error?.message ?: "Inloggningen misslyckades"
            }
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.fillMaxWidth().nanoCard().padding(Spacing.lg),
            verticalArrangement = Arrangement.spacedBy(Spacing.md),
        ) {
            Text("Ditt konto", style = NanoType.sectionTitle, color = c.textPrimary)
            Text("Logga in eller skapa ett konto med din e-post.", style = NanoType.meta, color = c.textSecondary)
            OutlinedTextField(
                email, { email = it }, Modifier.fillMaxWidth(),
                label = { Text("E-post") }, singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            OutlinedTextField(
                password, { password = it }, Modifier.fillMaxWidth(),
                label = { Text("Lösenord") }, singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            error?.let { Text(it, style = NanoType.meta, color = c.breaking) }
            // The primary button is disabled while busy. SecondaryButton has no enabled parameter,
            // so the create action checks busy in its click lambda instead.
            PrimaryButton("Logga in", Modifier.fillMaxWidth(), enabled = !busy) { submit(create = false) }
            SecondaryButton("Skapa konto", Modifier.fillMaxWidth()) { if (!busy) submit(create = true) }
        }
    }
}

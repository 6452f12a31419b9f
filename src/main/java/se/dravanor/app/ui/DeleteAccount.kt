/*
 * Sends a DELETE to the profile endpoint with a fixed confirmation body and signs out only if the
 * reply reports deletion. Otherwise it fills the error state, while the deleting flag brackets the
 * whole call.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.MutableState
import se.dravanor.app.core.Api
import se.dravanor.app.core.Auth
import se.dravanor.app.core.userMessage

/** Radera kontot: DELETE /api/profile -> loggar ut vid godkänt svar. */
suspend fun deleteAccount(deleting: MutableState<Boolean>, error: MutableState<String?>) {
    deleting.value = true
    // Clears any earlier message so a stale error isn't shown during a retry.
    error.value = null
    try {
        val body = Api.bodyJson.encodeToString(DeleteAccountBody.serializer(), DeleteAccountBody("RADERA"))
        val text = Api.raw("DELETE", "/api/profile", body = body)
        // Svaret har sina nycklar omskrivna till camelCase innan det avkodas.
        val res = Api.json.decodeFromJsonElement(
            DeleteAccountResponse.serializer(),
            Api.camelKeys(Api.json.parseToJsonElement(text))
        )
        if (res.deleted) {
            Auth.signOut()
        } else {
            error.value = "Kontot kunde inte raderas."
        }
    } catch (e: Exception) {
        error.value = e.userMessage()
    }
    // Reached after sign-out, a refused deletion or a caught exception.
    deleting.value = false
}

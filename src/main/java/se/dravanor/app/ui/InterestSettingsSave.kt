/*
 * Saves the chosen interests as the feed configuration, holding saving true during the request and
 * writing a Swedish success or retry message to status.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.MutableState
import se.dravanor.app.core.Api
import se.dravanor.app.core.FeedConfigPatch
import se.dravanor.app.core.OkResponse

internal suspend fun saveInterestSettings(
    saving: MutableState<Boolean>,
    selected: MutableState<Set<String>>,
    status: MutableState<String>,
) {
    saving.value = true
    val result = runCatching {
        // Sorting gives the same request body for the same set, whatever its iteration order.
        val body = Api.bodyJson.encodeToString(
            FeedConfigPatch.serializer(),
            FeedConfigPatch(selected.value.sorted()),
        )
        val text = Api.raw("PATCH", "/api/feed/config", body = body)
        // Response keys are converted to camelCase before decoding
        Api.json.decodeFromJsonElement(OkResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(text)))
    }
    // Failures in encoding, sending or decoding all land here, and the decoded OkResponse is not
    // inspected.
    if (result.isSuccess) {
        status.value = "Sparat ✓"
    } else {
        status.value = "Kunde inte spara — försök igen"
    }
    saving.value = false
}

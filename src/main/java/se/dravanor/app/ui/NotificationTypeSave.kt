/*
 * Sends one notification type's on/off choice to the push preferences endpoint, then replaces
 * types with the list the server returns, unless that list is empty. On any failure it logs the
 * error, puts back the before list and sets failed.
 */
package se.dravanor.app.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import se.dravanor.app.core.Api
import se.dravanor.app.core.NotificationPrefPatch
import se.dravanor.app.core.NotificationPrefsResponse
import se.dravanor.app.core.NotificationType

internal suspend fun saveNotificationType(
    type: NotificationType,
    on: Boolean,
    types: MutableState<List<NotificationType>>,
    before: List<NotificationType>,
    failed: MutableState<Boolean>,
) {
    runCatching {
        val body = Api.bodyJson.encodeToString(
            NotificationPrefPatch.serializer(),
            NotificationPrefPatch(type.id, on),
        )
        val text = Api.raw("PATCH", "/api/push/preferences", body = body)
        // Response keys are converted to camelCase before decoding
        Api.json.decodeFromJsonElement(
            NotificationPrefsResponse.serializer(),
            Api.camelKeys(Api.json.parseToJsonElement(text)),
        ).types
    }.onSuccess { response ->
        if (response.isNotEmpty()) types.value = response
    }.onFailure { error ->
        Log.w("NanoPush", "Notisval kunde inte sparas", error)
        // Restores the caller's snapshot, undoing any change made to types ahead of this call.
        types.value = before
        failed.value = true
    }
}

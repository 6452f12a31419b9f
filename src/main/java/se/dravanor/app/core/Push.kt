package se.dravanor.app.core

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import se.dravanor.app.NanoApp

/**
 * Push enabling flow:
 *
 *  • enable: fetch the FCM token → POST it to /api/push/fcm-subscribe
 *    with the current favourite-team id → persist state.
 *  • disable: clear prefs → DELETE /api/push/fcm-subscribe → delete
 *    the local FCM token.
 *  • sync: refresh the server-side row after the user changes
 *    favourite team. Same wire shape as enable.
 *
 * [available] reports whether a FirebaseApp has been initialized.
 */
object Push {
    private const val ENABLED_KEY = "nano.push.enabled"
    private const val TOKEN_KEY = "nano.push.token"

    /** Reactive "the user has opted in" flag. Backed by [Prefs]. */
    var enabled by mutableStateOf(Prefs.string(ENABLED_KEY) == "1")
        private set

    /** True iff a FirebaseApp has been initialized. */
    val available: Boolean
        get() = try {
            // Any error while checking counts as unavailable instead of propagating.
            FirebaseApp.getApps(NanoApp.getInstance()).isNotEmpty()
        } catch (_: Throwable) {
            false
        }

    /**
     * API 33+ runtime permission gate; always granted below API 33.
     */
    fun hasPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED
    }

    suspend fun enable() {
        FirebaseMessaging.getInstance().isAutoInitEnabled = true
        val token = awaitToken()
        // Prefs and the flag change only after registration succeeds, so any failure here leaves
        // push off.
        register(token)
        Prefs.set(ENABLED_KEY, "1")
        enabled = true
    }

    suspend fun disable() {
        // Read the token before the prefs are cleared, because the DELETE below needs it.
        val current = Prefs.string(TOKEN_KEY)
        // Clear the local toggle regardless of whether the
        // unsubscribe network call works.
        Prefs.set(ENABLED_KEY, null)
        Prefs.set(TOKEN_KEY, null)
        enabled = false
        FirebaseMessaging.getInstance().isAutoInitEnabled = false
        if (current != null) {
            runCatching {
                val response = Api.raw(
                    method = "DELETE",
                    path = "/api/push/fcm-subscribe",
                    body = Api.bodyJson.encodeToString(
                        FcmUnsubscribeBody.serializer(),
                        FcmUnsubscribeBody(current),
                    ),
                )
                Api.json.decodeFromJsonElement(
                    OkResponse.serializer(),
                    Api.camelKeys(Api.json.parseToJsonElement(response)),
                )
            }
        }
        // Delete the FCM token last, after the unsubscribe call has used it; failures here are
        // ignored too.
        runCatching { FirebaseMessaging.getInstance().deleteToken() }
    }

    /**
     * Called after the user changes favourite team. No-op when the
     * toggle is off or the user is signed out; failures are ignored.
     */
    suspend fun sync(newToken: String? = null) {
        if (!enabled) return
        if (!Auth.signedIn) return
        // A token passed in is used as is; otherwise one is fetched, and a failed fetch ends the
        // sync quietly.
        val fcm = newToken ?: runCatching { awaitToken() }.getOrNull() ?: return
        runCatching { register(fcm) }
    }

    /**
     * Called when the user signs out. Disables push if it was on.
     */
    suspend fun onSignOut() {
        if (enabled) disable()
    }

    // ── Internals ────────────────────────────────────────────────────────

    private suspend fun register(token: String) {
        val body = FcmSubscribeBody(
            deviceToken = token,
            teamIds = listOfNotNull(Auth.favouriteTeamId),
        )
        val response = Api.raw(
            method = "POST",
            path = "/api/push/fcm-subscribe",
            body = Api.bodyJson.encodeToString(FcmSubscribeBody.serializer(), body),
        )
        // The decoded value is discarded; decoding throws when the reply is not an OkResponse, so
        // the token is stored only after the server accepts it.
        Api.json.decodeFromJsonElement(
            OkResponse.serializer(),
            Api.camelKeys(Api.json.parseToJsonElement(response)),
        )
        Prefs.set(TOKEN_KEY, token)
    }

    /**
     * A token failure cancels the wait with that exception instead of returning a value, so
     * enable() stops before anything is saved, while sync() swallows it.
     */
    private suspend fun awaitToken(): String = suspendCancellableCoroutine { cont ->
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { cont.resume(it) }
            .addOnFailureListener { cont.cancel(it) }
    }

    /** Notification channel id for push notifications. */
    const val CHANNEL = "nyheter"

    /**
     * Create the notification channel for push notifications.
     */
    fun ensureChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)!!
        // Calling this again with the same id keeps the user's existing settings for the channel.
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL,
                "Nyheter om ditt lag",
                NotificationManager.IMPORTANCE_DEFAULT,
            ),
        )
    }
}

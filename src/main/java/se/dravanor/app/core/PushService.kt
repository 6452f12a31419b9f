/*
 * Turns push tokens and incoming push messages into app actions. A token refresh is handed off on
 * a scope that lives in the companion object, so the work can outlive the service instance. Each
 * message makes sure the channel exists first. Then it builds an intent for the launcher that
 * carries the message's "url", and posts a notification keyed by that url's hash.
 */
package se.dravanor.app.core

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import se.dravanor.app.R

/** Receives push tokens and messages: a new token re-registers, a message becomes a notification whose tap opens its "url". */
class PushService : FirebaseMessagingService() {
    /**
     * onNewToken returns right away, and the sync runs in the shared scope.
     */
    override fun onNewToken(token: String) {
        scope.launch { Push.sync(token) }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        Push.ensureChannel(this)
        // The launcher activity (MainActivity) reads the "url" extra as its deep link.
        val open = (packageManager.getLaunchIntentForPackage(packageName) ?: Intent())
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("url", message.data["url"])
        // The request code comes from the url's hash, so a later message with the same url reuses
        // the same PendingIntent. FLAG_UPDATE_CURRENT replaces its extras. Kotlin's nullable
        // hashCode gives 0 when "url" is missing.
        val tap = PendingIntent.getActivity(
            this, message.data["url"].hashCode(), open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val n = NotificationCompat.Builder(this, Push.CHANNEL)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(message.data["title"])
            .setContentText(message.data["body"])
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build()
        // The same hash is used as the notification id, so a new message for the same url replaces
        // the earlier notification instead of stacking.
        getSystemService(NotificationManager::class.java)!!.notify(message.data["url"].hashCode(), n)
    }

    private companion object {
        /**
         * SupervisorJob keeps one failed sync from cancelling the scope for later tokens. Nothing
         * ever cancels this scope.
         */
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }
}

// Stand-in for Firebase Cloud Messaging's service base class (FCM can't be had here): the service
// receives the MESSAGING_EVENT intent and hands a new token or a message's data to the app's subclass.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {
    open fun onNewToken(token: String) {}
    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.getStringExtra("token")?.let { onNewToken(it) }
        intent?.getBundleExtra("data")?.let { b ->
            onMessageReceived(RemoteMessage(b.keySet().associateWith { b.getString(it).orEmpty() }))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION = "com.google.firebase.MESSAGING_EVENT"
    }
}

/** A delivered message: its data payload. */
class RemoteMessage(val data: Map<String, String>)

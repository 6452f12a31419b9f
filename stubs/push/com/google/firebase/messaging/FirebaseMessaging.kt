// Stand-in for Firebase Cloud Messaging's client (its token and delivery need Google's servers, which
// can't be had here): the registration token is made and kept on the device (SharedPreferences
// "push-stub"); a new token is handed to the app's messaging service as FCM does (onNewToken).
package com.google.firebase.messaging

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID
import se.dravanor.app.NanoApp

class FirebaseMessaging private constructor(private val context: Context) {
    private val prefs get() = context.getSharedPreferences("push-stub", Context.MODE_PRIVATE)

    var isAutoInitEnabled: Boolean
        get() = prefs.getBoolean("autoInit", true)
        set(value) { prefs.edit().putBoolean("autoInit", value).apply() }

    /** The device's registration token; a new one is made when none is kept. */
    val token: Task<String>
        get() {
            prefs.getString("token", null)?.let { return Tasks.forResult(it) }
            val made = "fcm-stub." + UUID.randomUUID()
            prefs.edit().putString("token", made).apply()
            context.startService(
                Intent(FirebaseMessagingService.ACTION).setPackage(context.packageName).putExtra("token", made),
            )
            return Tasks.forResult(made)
        }

    fun deleteToken(): Task<Void?> {
        prefs.edit().remove("token").apply()
        return Tasks.forResult(null)
    }

    companion object {
        fun getInstance(): FirebaseMessaging = FirebaseMessaging(NanoApp.getInstance())
    }
}

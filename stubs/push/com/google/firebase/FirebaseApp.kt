// Stand-in for Firebase's app registry (Firebase can't be had here): the default app exists when the
// app's resources carry a google_app_id, as the google-services output would make Firebase start it.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val name: String) {
    companion object {
        fun getApps(context: Context): List<FirebaseApp> {
            val id = context.resources.getIdentifier("google_app_id", "string", context.packageName)
            val appId = if (id == 0) "" else context.getString(id)
            return if (appId.isNotEmpty()) listOf(FirebaseApp("[DEFAULT]")) else emptyList()
        }
    }
}

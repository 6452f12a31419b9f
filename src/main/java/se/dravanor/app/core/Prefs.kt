/*
 * Stores nullable strings in the app's private "nano" preferences, where writing null deletes the
 * key.
 */
package se.dravanor.app.core

import android.content.Context
import android.content.SharedPreferences
import se.dravanor.app.NanoApp

/** Minimal SharedPreferences wrapper for string values. */
object Prefs {
    /**
     * Fetched again on each access, so NanoApp must be initialised before any read or write.
     */
    val sp: SharedPreferences
        get() = NanoApp.getInstance().getSharedPreferences("nano", Context.MODE_PRIVATE)

    fun string(key: String): String? = sp.getString(key, null)

    fun set(
        key: String,
        value: String?,
    ) {
        sp.edit().apply {
            if (value == null) remove(key) else putString(key, value)
        }.apply()
    }
}

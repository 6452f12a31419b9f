/*
 * Opens an email app, preferring the launcher entry of the first resolved email-category app and
 * falling back to the bare category intent. It reports whether any start succeeded.
 */
package com.dradalin.ui.util

import android.content.Context
import android.content.Intent

object EmailAppLauncher {
    fun open(context: Context): Boolean {
        val packageManager = context.packageManager
        val emailAppIntent =
            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
            }
        val launchIntent =
            packageManager
                .queryIntentActivities(emailAppIntent, 0)
                .firstNotNullOfOrNull { resolveInfo ->
                    packageManager.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName)
                }

        // The fallback runs only when no launch intent resolved or starting it failed.
        return (launchIntent != null && context.tryStartActivity(launchIntent)) ||
            context.tryStartActivity(emailAppIntent)
    }

    private fun Context.tryStartActivity(intent: Intent): Boolean {
        val launchIntent =
            Intent(intent).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        // Any exception from startActivity becomes false.
        return runCatching { startActivity(launchIntent) }.isSuccess
    }
}

// Stand-in for the sign-in SDK's logger (the SDK itself can't be had here).
package com.dradalin.api.log

import android.util.Log

object ClerkLog {
    fun e(message: String) {
        Log.e("Clerk", message)
    }
}

// Stand-in for the sign-in SDK's entry object: a sign-in service can't be had here, so accounts
// and the active session are kept on the device (SharedPreferences "signin-stub") and the bearer
// token is a plain "signin-stub.<userId>" that the backend stand-in reads the user id from.
package com.dradalin.api

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import com.dradalin.api.session.TokenResource
import com.dradalin.api.user.User
import java.security.MessageDigest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object Clerk {
    private var prefs: SharedPreferences? = null
    private val current = MutableStateFlow<User?>(null)

    /** The signed-in user, or null. */
    val userFlow: StateFlow<User?> get() = current
    val user: User? get() = current.value
    val session: Session?
        get() = user?.let { Session("sess_${it.id}", it.id, TokenResource(tokenFor(it.id))) }

    /** Opens the device's account store and restores the session that was active at the last run. */
    fun initialize(application: Application, publishableKey: String) {
        require(publishableKey.isNotEmpty()) { "publishable key missing" }
        val p = application.getSharedPreferences("signin-stub", Context.MODE_PRIVATE)
        prefs = p
        current.value = p.getString("active", null)?.let { userOf(p, it) }
    }

    fun tokenFor(userId: String) = "signin-stub.$userId"

    private fun userOf(p: SharedPreferences, id: String): User? =
        p.getString("email.$id", null)?.let { User(id, it) }

    private fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun activate(p: SharedPreferences, id: String): User {
        p.edit().putString("active", id).apply()
        return userOf(p, id)!!.also { current.value = it }
    }

    object auth {
        private fun fail(message: String) = ClerkResult.Failure(ClerkErrorResponse(message))

        suspend fun getToken(): ClerkResult<String, ClerkErrorResponse> =
            session?.lastActiveToken?.jwt?.let { ClerkResult.Success(it) } ?: fail("Not signed in")

        /** Signs in an account made earlier on this device. */
        suspend fun signIn(email: String, password: String): ClerkResult<User, ClerkErrorResponse> {
            val p = prefs ?: return fail("Sign-in is not configured")
            val e = email.trim().lowercase()
            if (e.isEmpty() || password.isEmpty()) return fail("Enter e-mail and password")
            val id = p.getString("id.$e", null) ?: return fail("No account for $e")
            if (p.getString("password.$id", null) != hash(password)) return fail("Wrong password")
            return ClerkResult.Success(activate(p, id))
        }

        /** Creates an account on this device and signs it in. */
        suspend fun signUp(email: String, password: String): ClerkResult<User, ClerkErrorResponse> {
            val p = prefs ?: return fail("Sign-in is not configured")
            val e = email.trim().lowercase()
            if (!e.contains('@') || password.length < 8) return fail("Enter an e-mail and a password of 8 characters or more")
            if (p.getString("id.$e", null) != null) return fail("An account for $e exists already")
            val id = "user_" + hash(e).take(12)
            p.edit().putString("id.$e", id).putString("email.$id", e).putString("password.$id", hash(password)).apply()
            return ClerkResult.Success(activate(p, id))
        }

        suspend fun signOut(): ClerkResult<Unit, ClerkErrorResponse> {
            prefs?.edit()?.remove("active")?.apply()
            current.value = null
            return ClerkResult.Success(Unit)
        }

        /** Issues a one-time sign-in link for an account, as an e-mailed link would carry it. */
        fun emailLink(email: String): Uri? {
            val p = prefs ?: return null
            val id = p.getString("id.${email.trim().lowercase()}", null) ?: return null
            val ticket = java.util.UUID.randomUUID().toString()
            p.edit().putString("ticket.$ticket", id).apply()
            return Uri.parse("se.dravanor.app://signin?ticket=$ticket")
        }

        /** Finishes a sign-in that arrives as a link; returns whether the link signed a user in. */
        fun handle(uri: Uri): Boolean {
            val p = prefs ?: return false
            val ticket = uri.getQueryParameter("ticket") ?: return false
            val id = p.getString("ticket.$ticket", null) ?: return false
            p.edit().remove("ticket.$ticket").apply()
            activate(p, id)
            return true
        }
    }
}

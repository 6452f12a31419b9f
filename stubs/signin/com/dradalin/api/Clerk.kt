// Stand-in for the sign-in SDK's entry object: a sign-in service can't be had here, so accounts
// and the active session are kept on the device (SharedPreferences "signin-stub") and the bearer
// token is a plain "signin-stub.<userId>" that the backend stand-in reads the user id from.
package com.dradalin.api

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import com.dradalin.api.biometriccredential.BiometricCredentialFileStore
import com.dradalin.api.biometriccredential.BiometricCredentialStorage
import com.dradalin.api.biometriccredential.BiometricCredentials
import com.dradalin.api.biometriccredential.CreatedAtDescendingComparator
import com.dradalin.api.biometriccredential.IdDescendingComparator
import com.dradalin.api.network.model.environment.Environment
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.organizations.OrganizationMembership
import com.dradalin.api.organizations.PublicOrganizationData
import com.dradalin.api.signin.SignIn
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.session.Session
import com.dradalin.api.session.TokenResource
import com.dradalin.api.user.User
import java.io.File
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
        get() = user?.let {
            Session("sess_${it.id}", it.id, TokenResource(tokenFor(it.id)), "Android ${android.os.Build.VERSION.RELEASE}", prefs?.getString("org.${it.id}", null))
        }

    /** The instance's settings; the stand-in offers no social sign-in unless one is set here. */
    var environment: Environment? = null

    /** The app's label, shown on the sign-in screens. */
    var applicationName: String? = null
        private set
    internal var filesDir: File? = null
        private set

    /** The stand-in keeps no organization logos. */
    val organizationLogoUrl: String? get() = null

    // What the stand-in supports: passwords, biometric credentials saved on the device and deleting
    // one's own account; no passkeys or second factors to manage; e-mail addresses can change.
    const val isEmailImmutable = false
    const val passwordIsEnabled = true
    const val passkeyIsEnabled = false
    const val mfaIsEnabled = false
    const val deleteSelfIsEnabled = true
    const val biometricSignInIsEnabled = true

    internal val revokedCredentials = mutableSetOf<String>()

    /** Opens the device's account store and restores the session that was active at the last run. */
    fun initialize(application: Application, publishableKey: String) {
        require(publishableKey.isNotEmpty()) { "publishable key missing" }
        val p = application.getSharedPreferences("signin-stub", Context.MODE_PRIVATE)
        prefs = p
        applicationName = application.applicationInfo.loadLabel(application.packageManager).toString()
        filesDir = application.filesDir
        BiometricCredentialStorage.fileStore = BiometricCredentialFileStore(File(application.filesDir, "biometric-credentials.json"))
        current.value = p.getString("active", null)?.let { userOf(p, it) }
    }

    /** Reads the signed-in user again from the account store. */
    suspend fun refreshClient(): ClerkResult<User?, ClerkErrorResponse> {
        val p = prefs ?: return ClerkResult.Failure(ClerkErrorResponse("Sign-in is not configured"))
        current.value = p.getString("active", null)?.let { userOf(p, it) }
        return ClerkResult.Success(current.value)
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

    /** Organizations the users of this device joined, kept as "id|name" entries per user. */
    internal object organizations {
        fun memberships(userId: String): List<OrganizationMembership> =
            prefs?.getStringSet("orgs.$userId", null).orEmpty().sorted().map {
                val (id, name) = it.split('|', limit = 2)
                OrganizationMembership("mem_${userId}_$id", PublicOrganizationData(id, name))
            }

        fun join(userId: String, org: PublicOrganizationData) {
            val p = prefs ?: return
            p.edit().putStringSet("orgs.$userId", p.getStringSet("orgs.$userId", null).orEmpty() + "${org.id}|${org.name}").apply()
        }
    }

    object biometricCredentials {
        /**
         * Signs in with the newest credential saved on this device whose key is still there and that
         * was not revoked (no prompt can be shown here, so the saved credential alone stands for it).
         */
        suspend fun signIn(promptTitle: String, promptSubtitle: String): ClerkResult<SignIn, ClerkErrorResponse> {
            val p = prefs ?: return auth.fail("Sign-in is not configured")
            val record = BiometricCredentials.onStorage { BiometricCredentials.credentialStore.all() }
                .sortedWith(IdDescendingComparator(CreatedAtDescendingComparator()))
                .firstOrNull { it.id !in revokedCredentials && BiometricCredentials.keyManager.hasKey(it.id) }
                ?: return ClerkResult.Failure(ClerkErrorResponse("No biometric credential on this device", "biometric_credential_missing"))
            val user = userOf(p, record.userId) ?: return auth.fail("The account of this credential is gone")
            activate(p, user.id)
            return ClerkResult.Success(SignIn("sia_${record.id}", user.emailAddress, "complete"))
        }
    }

    object auth {
        internal fun fail(message: String) = ClerkResult.Failure(ClerkErrorResponse(message))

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

        /** Makes [organizationId] (or the personal account, for "") the one the session acts for. */
        suspend fun setActive(sessionId: String, organizationId: String): ClerkResult<Session, ClerkErrorResponse> {
            val p = prefs ?: return fail("Sign-in is not configured")
            val s = session?.takeIf { it.id == sessionId } ?: return fail("No active session $sessionId")
            if (organizationId.isNotEmpty() && organizations.memberships(s.userId).none { it.organization.id == organizationId }) {
                return fail("Not a member of $organizationId")
            }
            p.edit().putString("org.${s.userId}", organizationId.ifEmpty { null }).apply()
            return ClerkResult.Success(session!!)
        }

        /** Signs in the account of [email] with a one-time code issued for it (see [emailLink]). */
        internal fun redeemCode(email: String, code: String): ClerkResult<User, ClerkErrorResponse> {
            val p = prefs ?: return fail("Sign-in is not configured")
            val id = p.getString("ticket.$code", null)
            if (id == null || id != p.getString("id.${email.trim().lowercase()}", null)) return fail("Incorrect code")
            p.edit().remove("ticket.$code").apply()
            return ClerkResult.Success(activate(p, id))
        }

        /** Deletes the signed-in account from this device and signs out. */
        suspend fun deleteUser(): ClerkResult<Unit, ClerkErrorResponse> {
            val p = prefs ?: return fail("Sign-in is not configured")
            val u = user ?: return fail("Not signed in")
            p.edit().remove("id.${u.emailAddress}").remove("email.${u.id}").remove("password.${u.id}").remove("orgs.${u.id}").apply()
            return signOut()
        }

        /** Changes the signed-in account's password after checking the current one (when it has one). */
        suspend fun updatePassword(params: User.UpdatePasswordParams): ClerkResult<User, ClerkErrorResponse> {
            val p = prefs ?: return fail("Sign-in is not configured")
            val u = user ?: return fail("Not signed in")
            val stored = p.getString("password.${u.id}", null)
            if (stored != null && stored != params.currentPassword?.let(::hash)) return fail("Wrong password")
            if (params.newPassword.length < 8) return fail("Enter a password of 8 characters or more")
            p.edit().putString("password.${u.id}", hash(params.newPassword)).apply()
            return ClerkResult.Success(u)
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

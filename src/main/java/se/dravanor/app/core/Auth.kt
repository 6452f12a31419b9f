package se.dravanor.app.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dradalin.api.Clerk
import com.dradalin.api.network.serialization.ClerkResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.dravanor.app.NanoApp

/**
 * Session state for the signed-in user. The Clerk SDK owns the actual sign-in and
 * token storage; this object mirrors the subset of session facts the UI reads and
 * refreshes server-side data after sign-in or sign-out.
 */
object Auth {
    const val TEAM_SLUG_KEY = "athopia_team_slug"

    // Compose snapshot state. Any composable reading these re-renders when they change.
    var signedIn by mutableStateOf(false)
        private set
    var userId by mutableStateOf<String?>(null)
        private set
    var profile by mutableStateOf<SessionProfileResponse?>(null)
        private set
    var plan by mutableStateOf(UserPlan.FREE)
        private set
    var favouriteTeamId by mutableStateOf<String?>(null)
        private set
    // Per-sport so switching back shows the last-visited team immediately.
    private var teamSlugs by mutableStateOf(Sport.entries.associateWith { Prefs.string(it.slugKey) })
    // Once true the first-run flow is done.
    var onboardingComplete by mutableStateOf(false)
        private set
    var error by mutableStateOf<String?>(null)
        private set

    /** Current session token; falls back to the last active token if a fresh one can't be fetched. */
    suspend fun token(): String? = withContext(Dispatchers.IO) {
        // Null here makes sync() treat the user as signed out, even when Clerk still reports a
        // user.
        if (!configured || Clerk.session == null) return@withContext null
        when (val result = Clerk.auth.getToken()) {
            is ClerkResult.Success -> result.value
            else -> Clerk.session?.lastActiveToken?.jwt
        }
    }

    // MARK: - Sync with Clerk's live state

    /** Mirror Clerk's current session: on load, resume an existing sign-in. */
    suspend fun sync() {
        val user = if (configured) Clerk.user else null
        if (user == null) { clear(); return }
        val jwt = token()
        if (jwt == null) { clear(); return }
        signedIn = true
        userId = user.id
        try {
            val body = Api.raw("GET", "/api/profile", emptyMap())
            val data = Api.json.decodeFromJsonElement(
                SessionProfileResponse.serializer(),
                Api.camelKeys(Api.json.parseToJsonElement(body))
            )
            profile = data
            favouriteTeamId = data.profile?.favouriteTeamId
            // First-run is done once a favourite team exists in the active sport, or
            // this user already completed onboarding in this sport on this device.
            onboardingComplete =
                favouriteTeamId != null ||
                    Prefs.string(
                        onboardedKey(
                            user.id
                        )
                    ) != null
            data.favouriteTeamSlug?.let(::rememberTeam)
            plan = UserPlan.from(data.plan)
            error = null
            // Guarded so it's a no-op where push is unsupported.
            if (Push.available) Push.sync()
        } catch (err: Exception) {
            // On failure signedIn stays true and the earlier profile, plan and onboarding values
            // are kept, so needsOnboarding does not flip because of a failed fetch.
            this.error = userMessage(err)
        }
    }

    /** Apply a favourite team straight from the onboarding response (it already
     *  carries the slug — no extra profile round-trip needed). */
    fun applyFavouriteTeam(id: String, slug: String) {
        favouriteTeamId = id
        rememberTeam(slug)
        completeOnboarding()
    }

    /** Save the default podcast player, mirroring the value into the local profile
     *  snapshot first. A failed request reverts the optimistic update. */
    suspend fun setPreferredPodcastPlayer(value: String?) {
        // Captured before the optimistic write so the catch block restores exactly this snapshot.
        // If no profile is loaded, it stays null.
        val previous = profile
        profile = previous?.copy(
            profile = previous.profile?.copy(
                preferredPodcastPlayer = value
            )
        )
        try {
            // A null choice is sent as an empty string.
            val requestBody = Api.bodyJson.encodeToString(
                PreferredPodcastPlayerBody.serializer(),
                PreferredPodcastPlayerBody(
                    value.orEmpty()
                )
            )
            val response = Api.raw("PATCH", "/api/profile", body = requestBody)
            // Decoding is what makes an unexpected reply fail and trigger the revert.
            Api.json.decodeFromJsonElement(
                OkResponse.serializer(),
                Api.camelKeys(Api.json.parseToJsonElement(response))
            )
        } catch (error: Exception) {
            profile = previous
        }
    }

    /** Marks first-run as done, remembering it for this user in the active sport. */
    fun completeOnboarding() {
        onboardingComplete = true
        // Without a userId only the in-memory flag is set, so it is not remembered across
        // launches.
        userId?.let { Prefs.set(onboardedKey(it), "1") }
    }

    /**
     * Scoped by sport and user, so onboarding in one sport leaves other sports and other users on
     * this device unmarked.
     */
    private fun onboardedKey(user: String): String = "nano.onboarded.${SportStore.active.key}.$user"

    fun rememberTeam(slug: String) {
        // Reassigning a new map, rather than mutating it, is what notifies Compose readers of
        // teamSlug.
        teamSlugs = teamSlugs + (SportStore.active to slug)
        Prefs.set(SportStore.active.slugKey, slug)
    }

    suspend fun signOut() {
        // Drop this device's push registration first.
        if (Push.available) Push.onSignOut()
        // A failing remote sign-out must not stop the local cleanup below.
        runCatching { withContext(Dispatchers.IO) { Clerk.auth.signOut() } }
        // Clears every sport's stored slug, not only the active one.
        Sport.entries.forEach { Prefs.set(it.slugKey, null) }
        teamSlugs = emptyMap()
        Api.clearCache()
        clear()
    }

    /**
     * teamSlugs is left alone, so a failed sync keeps remembered teams. Only signOut drops them.
     */
    private fun clear() {
        signedIn = false
        userId = null
        profile = null
        plan = UserPlan.FREE
        favouriteTeamId = null
        onboardingComplete = false
        error = null
    }

    // MARK: - Derived state

    val configured: Boolean get() = NanoApp.getInstance().authEnabled

    val teamSlug: String? get() = teamSlugs[SportStore.active]

    /**
     * False until a profile has loaded, so a missing profile never shows first-run.
     */
    val needsOnboarding: Boolean get() = signedIn && profile != null && !onboardingComplete

    // TEAM_SLUG_KEY is the football key.
    private val Sport.slugKey: String get() =
        if (this == Sport.Football) TEAM_SLUG_KEY else "$TEAM_SLUG_KEY.${key}"
}

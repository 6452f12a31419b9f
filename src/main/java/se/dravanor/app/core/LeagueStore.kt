package se.dravanor.app.core

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Delat val av liga. Lagrat i minnet; bläddringsvalet glöms efter en tid i bakgrunden.
 *
 * Liga-listan hämtas mot **`GET /api/team/list`**, som ger både de publicerade ligorna och vilken
 * liga varje lag tillhör (`slug → liga`).
 */
object LeagueStore {
    /** Tid i bakgrunden efter vilken bläddringsvalet glöms. */
    const val RESET_AFTER_MS = 30 * 60 * 1000L

    /**
     * Compose state, so readers recompose whenever load() or reset() replaces the list.
     */
    var options by mutableStateOf<List<LeagueOption>>(emptyList()); private set

    /** Slug → liga, härledd ur `/api/team/list`. */
    private var leagueByTeam by mutableStateOf<Map<String, String>>(emptyMap())

    /** Liga vald genom att bläddra, eller null. */
    private var browsed by mutableStateOf<String?>(null)

    /** Aktiv liga utifrån lagets liga och bläddringsvalet. */
    val active: LeagueOption? get() = pickLeague(options, leagueByTeam[Auth.teamSlug], browsed)

    // Frågeparametern `liga` för den aktiva ligan.
    val query: Map<String, String?> get() = mapOf("liga" to active?.param)

    // Nyckel för den aktiva ligan, "main" om ingen har en parameter.
    val key: String get() = active?.param ?: "main"

    fun browse(option: LeagueOption) { browsed = option.name }
    /**
     * After this, active is null and key is "main" until load() runs again.
     */
    fun reset() { options = emptyList(); leagueByTeam = emptyMap(); browsed = null }

    /** Ladda liga-listan + lag→liga-kopplingen (ett enda anrop). */
    suspend fun load() {
        val raw = Api.raw("GET", "/api/team/list", emptyMap())
        val parsed = Api.json.decodeFromJsonElement(TeamListResponse.serializer(), Api.camelKeys(Api.json.parseToJsonElement(raw)))
        options = parsed.leagues
        // Teams without a league are dropped, and a repeated slug keeps its last league.
        leagueByTeam = parsed.teams.mapNotNull { t -> t.league?.let { t.slug to it } }.toMap()
    }

    /**
     * Zero means no background time is recorded; onForeground always sets it back to zero.
     */
    private var backgroundedAt = 0L

    fun onBackground(now: Long = System.currentTimeMillis()) { backgroundedAt = now }

    fun onForeground(now: Long = System.currentTimeMillis()) {
        // Only the browsed choice is forgotten, so active falls back to the team's own league.
        if (leagueBrowseExpired(backgroundedAt, now)) browsed = null
        backgroundedAt = 0
    }
}

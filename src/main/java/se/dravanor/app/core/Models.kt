package se.dravanor.app.core

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.serializer

// ── Network — hämtar från /api/* ──

suspend fun loadTeams(): List<TeamListItem> {
    val teamsBody = Api.raw("GET", "/api/team/list", emptyMap())
    val list = Api.json.decodeFromJsonElement<TeamListResponse>(
        Api.camelKeys(Api.json.parseToJsonElement(teamsBody))
    ).teams
    // Standings are fetched only when the team list is empty.
    if (list.isNotEmpty()) return list
    // Fallback om team/list är tom: bygg listan från tabellraderna som har en slug.
    val standingsBody = Api.raw("GET", "/api/standings", emptyMap())
    val rows = Api.json.decodeFromJsonElement<StandingsResponse>(
        Api.camelKeys(Api.json.parseToJsonElement(standingsBody))
    ).standings
    // Rows without a slug are dropped, so the fallback list can still be empty.
    return rows
        .sortedBy { it.teamName }
        .mapNotNull { row -> row.teamSlug?.let { TeamListItem("", row.teamName, it) } }
}

/** Slå upp sektion i valfritt JSON-objekt.
 *
 * Returnerar null om fältet saknas, är JSON-null eller inte kan decodas. */
public inline fun <reified T> JsonObject.opt(key: String): T? = try {
    // Explicit JSON null counts as a missing key, and any decode failure also ends as null through
    // the catch.
    this[key]?.takeIf { it !is JsonNull }
        ?.let { Api.json.decodeFromJsonElement(Api.json.serializersModule.serializer(), it) }
} catch (_: Throwable) {
    null
}

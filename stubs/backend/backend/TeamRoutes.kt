// Stand-in for the app backend's team hub endpoints (/api/team/hub, /api/team/transfer-radar, /api/forum/summary), part of Backend.
package backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import se.dravanor.app.core.AccessFeature

/** The team hub (GET /api/team/hub?team=), its transfer radar and forum summary, computed from the seed. */
fun Backend.teamRoutes() {
    route("GET", "/api/team/hub") { call -> Reply(TeamData(call).hub(call.query["team"] ?: throw error(400, "team saknas"))) }

    route("GET", "/api/team/transfer-radar") { call ->
        call.require(AccessFeature.TransferSignals)
        val slug = call.query["team"] ?: throw error(400, "team saknas")
        val items = call.data.list("transfer_radar").filter { it.str("team_slug") == slug }
            .sortedByDescending { it.str("published_at") }
            .map { i ->
                buildJsonObject {
                    listOf("id", "slug", "title", "source_name", "published_at", "status", "label").forEach { k -> i[k]?.let { put(k, it) } }
                    put("source_count", i["sources"]?.jsonArray?.size ?: 1)
                }
            }
        Reply(buildJsonObject { put("items", JsonArray(items)); put("unlocked", true) })
    }

    route("GET", "/api/forum/summary") { call ->
        call.require(AccessFeature.ForumSummary)
        val threads = TeamData(call).threads(call.query["team"] ?: throw error(400, "team saknas"))
        val top = threads.maxByOrNull { it.int("reply_count") ?: 0 }
        val summary = top?.let {
            "${threads.size} ${if (threads.size == 1) "tråd" else "trådar"} om laget. Mest diskuterat: " +
                "”${it.str("title")}” (${it.int("reply_count") ?: 0} svar)."
        }
        Reply(buildJsonObject { put("summary", summary); put("unlocked", true) })
    }
}

private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

/** One sport's seed data, read for the hub. */
private class TeamData(val call: Call) {
    val data = call.data
    val teams = data.list("teams")
    val fixtures = data.list("fixtures")
    val players = data.list("players")
    val events = data.list("events")

    fun name(id: Long?) = teams.firstOrNull { it.long("id") == id }?.str("name") ?: ""

    fun fixtureRow(f: JsonObject) = buildJsonObject {
        put("sportsmonks_id", f.long("id")); put("home_team_id", f.long("home_id")); put("away_team_id", f.long("away_id"))
        put("home_team_name", name(f.long("home_id"))); put("away_team_name", name(f.long("away_id")))
        put("home_score", f.int("score_home")); put("away_score", f.int("score_away"))
        put("kickoff_at", f.str("starting_at")); put("status", f.str("status"))
    }

    fun summary(f: JsonObject) = buildJsonObject {
        put("id", f.long("id")); put("home", name(f.long("home_id"))); put("away", name(f.long("away_id")))
        put("home_score", f.int("score_home")); put("away_score", f.int("score_away"))
        put("kickoff_at", f.str("starting_at")); put("status", f.str("status"))
    }

    fun leader(p: JsonObject, goals: Int) = buildJsonObject {
        val season = p["season"]?.jsonObject ?: JsonObject(emptyMap())
        put("player_id", p.long("id")); put("fullname", p.str("name")); put("slug", p.str("slug")); put("position", p.str("position"))
        put("goals", goals); put("assists", season.int("assists") ?: 0); put("appearances", season.int("appearances") ?: 0)
    }

    /** Forum threads about the team, when the seed holds a forum. */
    fun threads(slug: String): List<JsonObject> = data.list("forum_posts")
        .filter { it.str("team_slug") == slug && it.str("root_id") == null && it.str("parent_id") == null }
        .map { p -> buildJsonObject {
            p.str("id")?.let { put("id", it) }
            put("title", p.str("title") ?: p.str("content")?.take(80))
            put("reply_count", p.int("reply_count") ?: data.list("forum_posts").count { it.str("root_id") == p.str("id") })
            put("created_at", p.str("created_at"))
        } }

    /** Articles tagged with the team, when the seed holds articles. */
    fun news(slug: String): List<JsonElement> = data.list("articles")
        .filter { a -> (a["teams"] as? JsonArray)?.any { it.jsonPrimitive.content == slug } == true }
        .sortedByDescending { it.str("published_at") }
        .take(10)
        .map { a -> buildJsonObject {
            put("id", a.str("id") ?: a.long("id")?.toString()); put("slug", a.str("slug")); put("title", a.str("title"))
            put("href", a.str("url")); put("published_at", a.str("published_at")); put("source_name", a.str("source"))
        } }

    fun hub(slug: String): JsonObject {
        val team = teams.firstOrNull { it.str("slug") == slug } ?: throw error(404, "Laget finns inte")
        val id = team.long("id")
        // The league table as /api/standings computes it.
        val table = data.list("leagues").firstOrNull { it.str("name") == team.str("league") }?.let { call.standings(it) } ?: emptyList()
        val row = table.firstOrNull { it.long("team_id") == id }
        val own = fixtures.filter { it.long("home_id") == id || it.long("away_id") == id }
        val played = own.filter { it.str("status") == "FT" }.sortedBy { it.str("starting_at") }
        val coming = own.filter { it.str("status") != "FT" }.sortedBy { it.str("starting_at") }
        val squad = players.filter { it.long("team_id") == id }
        val goals = events.filter { it.str("event_type") == "goal" && it.long("team_id") == id }.groupingBy { it.long("player_id") }.eachCount()
        return buildJsonObject {
            put("team", buildJsonObject { put("id", id.toString()); put("name", team.str("name")); put("slug", slug); put("sportsmonks_id", id) })
            if (row != null) {
                put("position", row.int("position")); put("points", row.int("points")); put("played", row.int("played"))
                put("stats", buildJsonObject {
                    put("team_id", id); put("wins", row.int("won")); put("draws", row.int("drawn")); put("losses", row.int("lost"))
                    listOf("played", "goals_for", "goals_against", "goal_diff", "points", "position").forEach { put(it, row.int(it)) }
                })
                put("radar", radar(row, table))
            }
            put("form", buildJsonArray {
                played.takeLast(5).forEach { f ->
                    val home = f.long("home_id") == id
                    val gf = (if (home) f.int("score_home") else f.int("score_away")) ?: 0
                    val ga = (if (home) f.int("score_away") else f.int("score_home")) ?: 0
                    add(JsonPrimitive(if (gf > ga) "W" else if (gf == ga) "D" else "L"))
                }
            })
            put("top_scorers", JsonArray(squad.filter { (goals[it.long("id")] ?: 0) > 0 }
                .sortedByDescending { goals[it.long("id")] }.map { leader(it, goals[it.long("id")] ?: 0) }))
            put("top_assists", JsonArray(squad.filter { (it["season"]?.jsonObject?.int("assists") ?: 0) > 0 }
                .sortedByDescending { it["season"]?.jsonObject?.int("assists") }.map { leader(it, goals[it.long("id")] ?: 0) }))
            put("squad", JsonArray(squad.map { leader(it, goals[it.long("id")] ?: 0) }))
            put("recent", JsonArray(played.reversed().take(5).map(::fixtureRow)))
            put("upcoming", JsonArray(coming.take(5).map(::fixtureRow)))
            coming.firstOrNull()?.let { put("next_match", summary(it)) }
            played.lastOrNull()?.let { put("last_match", summary(it)) }
            put("news", JsonArray(news(slug)))
            put("threads", JsonArray(threads(slug)))
        }
    }

    /** Where the team stands against the rest of its league on each axis, as a percentile (0–100). */
    fun radar(row: JsonObject, table: List<JsonObject>) = buildJsonArray {
        fun per(r: JsonObject, k: String) = (r.int(k) ?: 0).toDouble() / maxOf(r.int("played") ?: 0, 1)
        val axes = listOf<Pair<String, (JsonObject) -> Double>>(
            "Poäng per match" to { r -> per(r, "points") },
            "Gjorda mål" to { r -> per(r, "goals_for") },
            "Försvar" to { r -> -per(r, "goals_against") },
            "Vinstandel" to { r -> per(r, "won") },
        )
        axes.forEach { (label, f) ->
            val others = table.filter { it !== row }
            val share = if (others.isEmpty()) 1.0 else others.count { f(it) <= f(row) }.toDouble() / others.size
            add(buildJsonObject { put("label", label); put("value", Math.round(share * 100).toDouble()) })
        }
    }
}

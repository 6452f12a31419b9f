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
    route("GET", "/api/team/hub") { call -> Reply(TeamData(call.data).hub(call.query["team"] ?: throw error(400, "team saknas"))) }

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
        val threads = TeamData(call.data).threads(call.query["team"] ?: throw error(400, "team saknas"))
        val top = threads.maxByOrNull { it.int("reply_count") ?: 0 }
        val summary = top?.let {
            "${threads.size} ${if (threads.size == 1) "tråd" else "trådar"} om laget. Mest diskuterat: " +
                "”${it.str("title")}” (${it.int("reply_count") ?: 0} svar)."
        }
        Reply(buildJsonObject { put("summary", summary); put("unlocked", true) })
    }
}

private fun JsonObject.list(key: String): List<JsonObject> = (this[key] as? JsonArray)?.map { it.jsonObject } ?: emptyList()
private fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
private fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
private fun JsonObject.long(key: String): Long? = (this[key] as? JsonPrimitive)?.longOrNull

/** One sport's seed data, read for the hub. */
private class TeamData(val data: JsonObject) {
    val teams = data.list("teams")
    val fixtures = data.list("fixtures")
    val players = data.list("players")
    val events = data.list("events")

    fun name(id: Long?) = teams.firstOrNull { it.long("id") == id }?.str("name") ?: ""

    class Row(val id: Long, var played: Int = 0, var wins: Int = 0, var draws: Int = 0, var losses: Int = 0, var gf: Int = 0, var ga: Int = 0) {
        val points get() = wins * 3 + draws
    }

    /** The league table of the team's league, from its finished results. */
    fun standings(league: String?): List<Row> {
        val ids = teams.filter { it.str("league") == league }.mapNotNull { it.long("id") }
        val rows = ids.associateWith { Row(it) }
        fixtures.filter { it.str("status") == "FT" }.forEach { f ->
            val h = rows[f.long("home_id")] ?: return@forEach
            val a = rows[f.long("away_id")] ?: return@forEach
            val hs = f.int("score_home") ?: 0
            val aws = f.int("score_away") ?: 0
            for ((r, gf, ga) in listOf(Triple(h, hs, aws), Triple(a, aws, hs))) {
                r.played++; r.gf += gf; r.ga += ga
                when { gf > ga -> r.wins++; gf == ga -> r.draws++; else -> r.losses++ }
            }
        }
        return rows.values.sortedWith(compareByDescending<Row> { it.points }.thenByDescending { it.gf - it.ga }.thenByDescending { it.gf }.thenBy { name(it.id) })
    }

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
        val table = standings(team.str("league"))
        val index = table.indexOfFirst { it.id == id }
        val row = table.getOrNull(index)
        val own = fixtures.filter { it.long("home_id") == id || it.long("away_id") == id }
        val played = own.filter { it.str("status") == "FT" }.sortedBy { it.str("starting_at") }
        val coming = own.filter { it.str("status") != "FT" }.sortedBy { it.str("starting_at") }
        val squad = players.filter { it.long("team_id") == id }
        val goals = events.filter { it.str("event_type") == "goal" && it.long("team_id") == id }.groupingBy { it.long("player_id") }.eachCount()
        return buildJsonObject {
            put("team", buildJsonObject { put("id", id.toString()); put("name", team.str("name")); put("slug", slug); put("sportsmonks_id", id) })
            if (row != null) {
                put("position", index + 1); put("points", row.points); put("played", row.played)
                put("stats", buildJsonObject {
                    put("team_id", id); put("played", row.played); put("wins", row.wins); put("draws", row.draws); put("losses", row.losses)
                    put("goals_for", row.gf); put("goals_against", row.ga); put("goal_diff", row.gf - row.ga); put("points", row.points); put("position", index + 1)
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
    fun radar(row: Row, table: List<Row>) = buildJsonArray {
        val axes = listOf<Pair<String, (Row) -> Double>>(
            "Poäng per match" to { r -> r.points.toDouble() / maxOf(r.played, 1) },
            "Gjorda mål" to { r -> r.gf.toDouble() / maxOf(r.played, 1) },
            "Försvar" to { r -> -r.ga.toDouble() / maxOf(r.played, 1) },
            "Vinstandel" to { r -> r.wins.toDouble() / maxOf(r.played, 1) },
        )
        axes.forEach { (label, f) ->
            val others = table.filter { it !== row }
            val share = if (others.isEmpty()) 1.0 else others.count { f(it) <= f(row) }.toDouble() / others.size
            add(buildJsonObject { put("label", label); put("value", Math.round(share * 100).toDouble()) })
        }
    }
}

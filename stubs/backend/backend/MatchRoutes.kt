// Stand-in for the app backend's match and statistics endpoints (match detail, timeline and lineups, stats tables,
// scout, player profiles, match analyses), computed from the seed data's fixtures, players and events.
package backend

import java.util.WeakHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import se.dravanor.app.core.AccessFeature
import se.dravanor.app.core.UserPlan

/** Events that arrive while the stand-in runs (a live match going on), per backend. */
private val arrived = WeakHashMap<Backend, MutableList<JsonObject>>()

/** A new or corrected match event (same event_id, higher revision) reaches the feed. */
fun Backend.addMatchEvent(event: JsonObject) = synchronized(arrived) { arrived.getOrPut(this) { mutableListOf() } += event }

private fun JsonObject.int(key: String): Int = (this[key] as? JsonPrimitive)?.intOrNull ?: 0
private fun JsonObject.dbl(key: String): Double = (this[key] as? JsonPrimitive)?.content?.toDoubleOrNull() ?: 0.0

/** A player's season: the seeded fixtures' totals plus the rounds played before them (`earlier_rounds`). */
private fun Call.seasonOf(p: JsonObject): JsonObject {
    val season = p["season"]?.jsonObject ?: JsonObject(emptyMap())
    val earlier = data.list("earlier_rounds").firstOrNull { it.num("player_id") == p.num("id") } ?: return season
    return JsonObject(season + earlier.filterKeys { it != "player_id" }.mapValues { (k, v) -> JsonPrimitive(season.dbl(k).toInt() + v.jsonPrimitive.int) })
}
private fun Call.season(p: JsonObject, key: String) = seasonOf(p).dbl(key)

private fun Call.team(id: Long?) = data.list("teams").firstOrNull { it.num("id") == id }
private fun Call.teamName(id: Long?) = team(id)?.str("name") ?: ""
private fun Call.fixture(id: Long) = data.list("fixtures").firstOrNull { it.num("id") == id } ?: throw error(404)
/** The active league's fixtures (the `liga` asked for, else the sport's first league). */
private fun Call.leagueFixtures() = league().str("param").let { p -> data.list("fixtures").filter { it.str("league") == p } }

/** The league table (CoreRoutes computes it from the results), best first. */
private fun Call.table() = standings(league())

/** League players (of teams playing in the league), with their team. */
private fun Call.leaguePlayers(): List<JsonObject> {
    val ids = leagueFixtures().flatMap { listOf(it.num("home_id"), it.num("away_id")) }.toSet()
    return data.list("players").filter { it.num("team_id") in ids }
}

private fun Call.fixtureDetail(f: JsonObject) = buildJsonObject {
    put("home_team_name", teamName(f.num("home_id"))); put("away_team_name", teamName(f.num("away_id")))
    f.num("score_home")?.let { put("home_score", it) }; f.num("score_away")?.let { put("away_score", it) }
    put("kickoff_at", f.str("starting_at")); put("status", f.str("status") ?: "NS")
}

/** A table row by team slug, else the table's [fallback]th row. */
private fun Call.pick(slug: String?, fallback: Int): JsonObject {
    val t = table()
    return t.firstOrNull { it.str("team_slug") == slug } ?: t.getOrNull(fallback) ?: throw error(404)
}

fun Backend.matchRoutes() {
    route("GET", "/api/match/(\\d+)") { call -> Reply(call.fixtureDetail(call.fixture(call.params[0].toLong()))) }

    route("GET", "/api/match/(\\d+)/stats") { call ->
        call.require(AccessFeature.AdvancedFilter)
        val id = call.params[0].toLong()
        val stats = call.data.list("match_stats").firstOrNull { it.num("fixture_id") == id }
        Reply(JsonObject(call.fixtureDetail(call.fixture(id)) + (stats ?: JsonObject(emptyMap())).filterKeys { it != "fixture_id" }))
    }

    route("GET", "/api/match/(\\d+)/timeline") { call ->
        val f = call.fixture(call.params[0].toLong())
        val id = f.num("id")
        val players = call.data.list("players")
        // Later arrivals replace an event of the same id; the feed keeps what it was sent.
        val feed = LinkedHashMap<Long?, JsonObject>()
        (call.data.list("events") + synchronized(arrived) { arrived[this]?.toList().orEmpty() })
            .filter { it.num("fixture_id") == id }.forEach { feed[it.num("event_id")] = it }
        val events = feed.values.mapIndexed { i, e ->
            val name = players.firstOrNull { it.num("id") == e.num("player_id") }?.str("name")
            JsonObject(e + mapOf("sequence" to JsonPrimitive(i), "player_name" to JsonPrimitive(name)))
        }
        // Starters: the two sides' players who played the match or appear in its events.
        val sides = listOf(f.num("home_id"), f.num("away_id"))
        val lineups = sides.flatMap { side -> players.filter { it.num("team_id") == side } }.map { p ->
            val played = p.list("matches").any { it.num("fixture_id") == id } || events.any { it.num("player_id") == p.num("id") }
            buildJsonObject {
                put("player_id", p.num("id")); put("team_id", p.num("team_id")); put("starter", played)
                put("position", p.str("position")); put("player_name", p.str("name")); put("slug", p.str("slug"))
            }
        }
        Reply(buildJsonObject {
            put("fixture_id", id); put("snapshot_revision", events.sumOf { it.int("revision") + 1 }.toString())
            put("events", JsonArray(events)); put("lineups", JsonArray(lineups))
        })
    }

    route("GET", "/api/scout") { call ->
        call.require(AccessFeature.AdvancedFilter)
        Reply(buildJsonObject {
            put("pool", JsonArray(call.data.list("players").map { p ->
                buildJsonObject {
                    put("player_id", p.num("id")); put("fullname", p.str("name")); put("slug", p.str("slug"))
                    put("position", p.str("position")); put("team_name", call.teamName(p.num("team_id")))
                    put("minutes", call.season(p, "minutes").toInt()); put("goals", call.season(p, "goals").toInt()); put("rating", call.season(p, "rating"))
                }
            }))
        })
    }

    route("GET", "/api/player/([^/]+)") { call ->
        val key = call.params[0]
        val p = call.data.list("players").firstOrNull { it.str("slug") == key || it.num("id").toString() == key } ?: throw error(404)
        val apps = call.season(p, "appearances").coerceAtLeast(1.0)
        // Percentile of a per-90 value among the league's players.
        val peers = call.data.list("players").filter { call.team(it.num("team_id"))?.str("league") == call.team(p.num("team_id"))?.str("league") }
        fun per90(x: JsonObject, k: String) = call.season(x, k) * 90 / call.season(x, "minutes").coerceAtLeast(1.0)
        val metrics = listOf("goals" to "Mål per 90", "assists" to "Assist per 90", "shots" to "Skott per 90").map { (k, label) ->
            val v = per90(p, k)
            buildJsonObject {
                put("key", k); put("label", label); put("value", v); put("average", peers.map { per90(it, k) }.average())
                put("percentile", 100.0 * peers.count { per90(it, k) <= v } / peers.size)
            }
        }
        Reply(buildJsonObject {
            put("player", buildJsonObject { put("sportmonks_id", p.num("id")); put("fullname", p.str("name")); put("slug", p.str("slug")); put("position", p.str("position")) })
            put("team_name", call.teamName(p.num("team_id")))
            put("season_stats", buildJsonObject {
                put("player_id", p.num("id")); put("team_id", p.num("team_id"))
                listOf("appearances", "minutes", "goals", "assists", "shots").forEach { put(it, call.season(p, it).toInt()) }
                put("rating", call.season(p, "rating"))
            })
            put("metrics", JsonArray(metrics))
            put("match_history", JsonArray(p.list("matches").reversed().map { m ->
                val f = call.fixture(m.num("fixture_id")!!)
                JsonObject(call.fixtureDetail(f) + buildJsonObject {
                    put("fixture_id", f.num("id")); put("minutes_played", (call.season(p, "minutes") / apps).toInt())
                    put("goals", m.int("goals")); m["rating"]?.let { put("rating", it) }
                })
            }))
        })
    }

    route("GET", "/api/analyses") { call ->
        val all = call.data.list("analyses")
        val id = call.query["id"] ?: return@route Reply(buildJsonObject { put("analyses", JsonArray(all.map { a -> JsonObject(a.filterKeys { it != "body" && it != "protected" }) })) })
        val a = all.firstOrNull { it.str("id") == id } ?: throw error(404)
        // A protected body goes only to plans with AI summaries; others get its opening as a preview.
        val protected = a["protected"]?.jsonPrimitive?.booleanOrNull == true
        val unlocked = !protected || AccessFeature.AiSummaries.allowedFor(UserPlan.from(call.plan()))
        Reply(buildJsonObject {
            put("analysis", JsonObject(a.filterKeys { it != "body" && it != "protected" } + buildJsonObject {
                if (unlocked) put("body", a.str("body")) else put("body_preview", a.str("body")?.substringBefore(". ")?.plus("."))
                put("has_protected_content", protected)
            }))
            put("access", buildJsonObject { put("feature", AccessFeature.AiSummaries.key); put("unlocked", unlocked); put("required_plan", if (protected) "pro" else "free") })
        })
    }

    route("GET", "/api/stats/leaders") { call ->
        val type = call.query["type"] ?: "goals"
        Reply(JsonArray(call.leaguePlayers().sortedByDescending { call.season(it, type) }.filter { call.season(it, type) > 0 }.map { p ->
            buildJsonObject {
                put("player_id", p.num("id")); put("fullname", p.str("name")); put("slug", p.str("slug")); put("position", p.str("position"))
                put("goals", call.season(p, "goals").toInt()); put("assists", call.season(p, "assists").toInt()); put("appearances", call.season(p, "appearances").toInt())
            }
        }))
    }

    route("GET", "/api/stats/leaderboard") { call ->
        call.require(AccessFeature.AdvancedFilter)
        // The seed's season keys are the metric's names (key_passes, yellow_cards ...); absent ones count 0.
        val metric = call.query["metric"] ?: "shots"
        val sorted = call.leaguePlayers().sortedByDescending { call.season(it, metric) }
        Reply(buildJsonObject {
            put("metric", metric)
            put("entries", JsonArray(sorted.mapIndexed { i, p ->
                val season = call.seasonOf(p)
                JsonObject(season + buildJsonObject {
                    put("rank", i + 1); put("player_id", p.num("id")); put("team_id", p.num("team_id")); put("player_name", p.str("name"))
                    put("team_name", call.teamName(p.num("team_id"))); put("slug", p.str("slug")); put("position", p.str("position"))
                })
            }))
        })
    }

    route("GET", "/api/stats/projections") { call ->
        call.require(AccessFeature.AdvancedFilter)
        // Title chances in proportion to points per game squared, relegation in inverse proportion.
        val t = call.table()
        val weight = t.map { val ppg = (it.int("points") + 0.5) / (it.int("played") + 1); ppg * ppg }
        val sum = weight.sum()
        Reply(buildJsonObject {
            put("rows", JsonArray(t.mapIndexed { i, r ->
                val p = weight[i] / sum
                buildJsonObject {
                    put("team_id", r.num("team_id")); put("team_name", r.str("team_name")); put("points", r.int("points"))
                    put("p_champion", p); put("p_top3", minOf(1.0, 3 * p)); put("p_relegation", (1 / weight[i]) / weight.sumOf { 1 / it })
                }
            }))
        })
    }

    route("GET", "/api/stats/schedule-form") { call ->
        call.require(AccessFeature.AdvancedFilter)
        // Expected points: the league's points per game times games played; schedule strength: the opponents' points per game.
        val t = call.table()
        val ppg = t.sumOf { it.int("points") }.toDouble() / t.sumOf { it.int("played") }.coerceAtLeast(1)
        val byId = t.associateBy { it.num("team_id") }
        Reply(JsonArray(t.map { r ->
            val opponents = call.leagueFixtures().filter { it.str("status") == "FT" && r.num("team_id") in listOf(it.num("home_id"), it.num("away_id")) }
                .mapNotNull { f -> byId[if (f.num("home_id") == r.num("team_id")) f.num("away_id") else f.num("home_id")] }
            buildJsonObject {
                put("team_id", r.num("team_id")); put("team_name", r.str("team_name")); put("actual_points", r.int("points"))
                put("xpts", ppg * r.int("played")); put("luck", r.int("points") - ppg * r.int("played"))
                put("sos", if (opponents.isEmpty()) 0.0 else opponents.map { it.int("points").toDouble() / it.int("played").coerceAtLeast(1) }.average())
            }
        }))
    }

    route("GET", "/api/stats/clutch") { call ->
        call.require(AccessFeature.AdvancedFilter)
        // Goals from the 75th minute, weighted by how late they came.
        val late = call.data.list("events").filter { it.str("event_type") == "goal" && it.int("minute") >= 75 }
        val rows = call.leaguePlayers().map { p -> p to late.filter { it.num("player_id") == p.num("id") } }.filter { it.second.isNotEmpty() }
            .sortedByDescending { (_, g) -> g.sumOf { it.int("minute") / 75.0 } }
        Reply(buildJsonObject {
            put("rows", JsonArray(rows.mapIndexed { i, (p, g) ->
                buildJsonObject {
                    put("rank", i + 1); put("player_id", p.num("id")); put("player_name", p.str("name")); put("team_name", call.teamName(p.num("team_id")))
                    put("goals", g.size); put("clutch_score", g.sumOf { it.int("minute") / 75.0 })
                }
            }))
        })
    }

    route("GET", "/api/stats/h2h") { call ->
        val a = call.team(call.pick(call.query["a"], 0).num("team_id"))!!; val b = call.team(call.pick(call.query["b"], 1).num("team_id"))!!
        val meetings = call.data.list("fixtures").filter { setOf(it.num("home_id"), it.num("away_id")) == setOf(a.num("id"), b.num("id")) }
        val done = meetings.filter { it.str("status") == "FT" }
        fun winner(f: JsonObject) = when { f.int("score_home") > f.int("score_away") -> f.num("home_id"); f.int("score_home") < f.int("score_away") -> f.num("away_id"); else -> null }
        Reply(buildJsonObject {
            put("team_a", buildJsonObject { put("name", a.str("name")); put("slug", a.str("slug")) })
            put("team_b", buildJsonObject { put("name", b.str("name")); put("slug", b.str("slug")) })
            put("summary", buildJsonObject {
                put("team_a_wins", done.count { winner(it) == a.num("id") }); put("team_b_wins", done.count { winner(it) == b.num("id") }); put("draws", done.count { winner(it) == null })
            })
            put("fixtures", JsonArray(meetings.map { f ->
                buildJsonObject {
                    put("id", f.num("id")); put("kickoff", f.str("starting_at")); put("status", f.str("status"))
                    put("home_team", call.teamName(f.num("home_id"))); put("away_team", call.teamName(f.num("away_id")))
                    f.num("score_home")?.let { put("home_score", it) }; f.num("score_away")?.let { put("away_score", it) }
                }
            }))
        })
    }

    route("GET", "/api/stats/compare") { call ->
        call.require(AccessFeature.AdvancedFilter)
        fun side(r: JsonObject) = buildJsonObject {
            put("name", r.str("team_name")); put("slug", r.str("team_slug"))
            put("stats", buildJsonObject {
                put("team_id", r.num("team_id")); put("position", r.int("position")); put("played", r.int("played")); put("wins", r.int("won"))
                put("draws", r.int("drawn")); put("losses", r.int("lost")); put("goals_for", r.int("goals_for")); put("goals_against", r.int("goals_against"))
                put("goal_diff", r.int("goal_diff")); put("points", r.int("points"))
            })
        }
        Reply(buildJsonObject { put("team_a", side(call.pick(call.query["a"], 0))); put("team_b", side(call.pick(call.query["b"], 1))) })
    }
}

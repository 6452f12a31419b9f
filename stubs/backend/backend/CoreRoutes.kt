// Stand-in for the app backend's core endpoints (team list, standings, scores, profile, entitlements, billing entry).
package backend

import java.net.URLEncoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import se.dravanor.app.core.Sport

/** One user's profile state, kept while the stand-in runs. */
class Profile(
    var favouriteTeamId: String? = null,
    var displayName: String? = null,
    var bio: String? = null,
    var preferredPodcastPlayer: String? = null,
)

fun JsonObject.list(key: String): List<JsonObject> = (this[key] as? JsonArray)?.map { it.jsonObject } ?: emptyList()
fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
fun JsonObject.num(key: String): Long? = (this[key] as? JsonPrimitive)?.contentOrNull?.toLongOrNull()

/** The seed's team with this id, as the app's TeamRef. */
fun Call.teamRef(id: Long): JsonObject {
    val t = data.list("teams").first { it.num("id") == id }
    return buildJsonObject { put("id", id); put("name", t.str("name")); put("slug", t.str("slug")); put("logo_url", t["logo_url"] ?: JsonNull) }
}

/** The league named by `liga` (its param), or the sport's first league when absent; 404 when unknown. */
fun Call.league(): JsonObject {
    val leagues = data.list("leagues")
    val liga = query["liga"] ?: return leagues.firstOrNull() ?: throw error(404, "Ingen liga")
    return leagues.firstOrNull { it.str("param") == liga } ?: throw error(404, "Okänd liga: $liga")
}

/** Fixtures of a league param (all leagues when null), as ScoreItem rows ordered by kickoff. */
fun Call.scoreItems(liga: String?): List<JsonObject> = data.list("fixtures")
    .filter { liga == null || it.str("league") == liga }
    .sortedBy { it.str("starting_at") }
    .map { f ->
        buildJsonObject {
            put("id", f.num("id")); put("starting_at", f.str("starting_at")); put("status", f.str("status"))
            put("minute", f["minute"] ?: JsonNull)
            put("home", teamRef(f.num("home_id")!!)); put("away", teamRef(f.num("away_id")!!))
            put("score_home", f["score_home"] ?: JsonNull); put("score_away", f["score_away"] ?: JsonNull)
        }
    }

/** The league's table computed from its finished results: 3 points a win, 1 a draw; then goal difference, goals for. */
fun Call.standings(league: JsonObject): List<JsonObject> {
    val teams = data.list("teams").filter { it.str("league") == league.str("name") }
    val finished = data.list("fixtures").filter { it.str("league") == league.str("param") && it.str("status") == "FT" }
    class Row(val team: JsonObject) { var w = 0; var d = 0; var l = 0; var gf = 0; var ga = 0 }
    val rows = teams.associate { it.num("id")!! to Row(it) }
    for (f in finished) {
        val hs = f["score_home"]!!.jsonPrimitive.int
        val aws = f["score_away"]!!.jsonPrimitive.int
        for ((id, gf, ga) in listOf(Triple(f.num("home_id"), hs, aws), Triple(f.num("away_id"), aws, hs))) {
            val r = rows[id] ?: continue
            r.gf += gf; r.ga += ga
            when { gf > ga -> r.w++; gf == ga -> r.d++; else -> r.l++ }
        }
    }
    return rows.values
        .sortedWith(compareByDescending<Row> { it.w * 3 + it.d }.thenByDescending { it.gf - it.ga }
            .thenByDescending { it.gf }.thenBy { it.team.str("name") })
        .mapIndexed { i, r ->
            buildJsonObject {
                put("position", i + 1); put("team_id", r.team.num("id")); put("team_name", r.team.str("name"))
                put("team_slug", r.team.str("slug")); put("played", r.w + r.d + r.l)
                put("won", r.w); put("drawn", r.d); put("lost", r.l); put("goals_for", r.gf); put("goals_against", r.ga)
                put("goal_diff", r.gf - r.ga); put("points", r.w * 3 + r.d)
            }
        }
}

private fun enc(s: String) = URLEncoder.encode(s, "UTF-8")

/** Leagues, teams, standings, scores, the profile and the billing entry (which never sells anything here). */
fun Backend.coreRoutes() {
    route("GET", "/api/team/list") { call ->
        Reply(buildJsonObject {
            put("teams", buildJsonArray {
                call.data.list("teams").forEach { t ->
                    add(buildJsonObject {
                        put("id", t.num("id").toString()); put("name", t.str("name")); put("slug", t.str("slug"))
                        put("logo_url", t["logo_url"] ?: JsonNull); put("league", t.str("league"))
                    })
                }
            })
            put("leagues", JsonArray(call.data.list("leagues")))
        })
    }
    route("GET", "/api/standings") { call ->
        if (call.data.list("leagues").isEmpty()) return@route Reply(buildJsonObject { put("standings", JsonArray(emptyList())) })
        val league = call.league()
        Reply(buildJsonObject { put("league", league.str("name")); put("standings", JsonArray(call.standings(league))) })
    }
    route("GET", "/api/scores") { call ->
        Reply(JsonArray(call.scoreItems(call.query["liga"]?.let { call.league().str("param") })))
    }

    route("GET", "/api/profile") { call ->
        val p = profiles.getOrPut(call.user()) { Profile() }
        val team = call.data.list("teams").firstOrNull { it.num("id").toString() == p.favouriteTeamId }
        Reply(buildJsonObject {
            put("profile", buildJsonObject {
                put("favourite_team_id", p.favouriteTeamId); put("display_name", p.displayName)
                put("bio", p.bio); put("preferred_podcast_player", p.preferredPodcastPlayer)
            })
            put("favourite_team_slug", team?.str("slug"))
            put("plan", call.plan())
        })
    }
    route("PATCH", "/api/profile") { call ->
        val p = profiles.getOrPut(call.user()) { Profile() }
        val body = call.bodyJson()
        // The app sends camelCase bodies (Api.bodyJson); an empty choice clears the value.
        body["preferredPodcastPlayer"]?.let { p.preferredPodcastPlayer = it.jsonPrimitive.contentOrNull?.ifEmpty { null } }
        body["displayName"]?.let { p.displayName = it.jsonPrimitive.contentOrNull?.ifBlank { null } }
        body["bio"]?.let { p.bio = it.jsonPrimitive.contentOrNull }
        body["favouriteTeamId"]?.let { v ->
            val id = v.jsonPrimitive.contentOrNull
            if (id != null && call.data.list("teams").none { it.num("id").toString() == id }) throw error(400, "Okänt lag")
            p.favouriteTeamId = id
        }
        Reply(buildJsonObject { put("ok", true) })
    }
    route("DELETE", "/api/profile") { call ->
        val user = call.user()
        if (call.bodyJson().str("confirmation") != "RADERA") throw error(400, "Skriv RADERA för att bekräfta.")
        profiles.remove(user)
        plans.remove(user)
        Reply(buildJsonObject { put("deleted", true) })
    }
    route("GET", "/api/profile/([^/]+)") { call ->
        val id = call.params[0]
        // Accounts that signed in here, else the authors of the seed's forum posts, by their name.
        val p = profiles[id] ?: seed.values.flatMap { (it as JsonObject).list("forum_posts") }.firstOrNull { it.str("author_id") == id }
            ?.let { Profile(displayName = it.str("author_name")) } ?: throw error(404, "Ingen profil hittades")
        val title = p.displayName ?: "Medlem"
        val plan = plans[id] ?: "free"
        Reply(buildJsonObject {
            put("id", id); put("title", title); put("avatar_url", null as String?)
            put("initials", title.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1).uppercase() })
            put("role", if (plan == "free") null else plan); put("bio", p.bio)
        })
    }

    route("GET", "/api/me/entitlements") { call ->
        call.user()
        val paid = call.plan() == "pro" || call.plan() == "elite"
        Reply(buildJsonObject {
            put("football_pro", paid && call.sport == "football"); put("football_elite", call.plan() == "elite" && call.sport == "football")
            put("hockey_pro", paid && call.sport == "hockey"); put("golf_pro", paid && call.sport == "golf")
            put("ad_free", paid)
        })
    }
    route("GET", "/api/billing/purchase-options") { call ->
        Reply(buildJsonObject {
            put("platform", call.query["platform"].orEmpty()); put("country", call.query["country"].orEmpty())
            put("options", buildJsonArray { add(buildJsonObject { put("flow", "external_web_checkout") }) })
        })
    }
    // The checkout address is the https checkout page on the sport's own web host, as the real service hands over.
    route("POST", "/api/billing/web-handoff") { call ->
        val user = call.user()
        val b = call.bodyJson()
        val q = listOf("user" to user, "target" to (b.str("target") ?: "checkout"), "country" to b.str("country").orEmpty(),
            "platform" to b.str("platform").orEmpty(), "app_version" to b.str("appVersion").orEmpty())
        Reply(buildJsonObject { put("url", Sport.fromKey(call.sport)!!.baseUrl + "/checkout?" + q.joinToString("&") { enc(it.first) + "=" + enc(it.second) }) })
    }
}

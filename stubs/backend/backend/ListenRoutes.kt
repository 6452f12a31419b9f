// Stand-in for the backend's listening endpoints (daily report, podcasts) and the NanoPod /v1 podcast service.
// Audio is a sine tone the stand-in generates itself as WAV, as long as the episode says.
package backend

import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import se.dravanor.app.core.AccessFeature
import se.dravanor.app.core.Sport
import se.dravanor.app.core.UserPlan

/** Saved listening progress per user and episode, and every reported event ("id:event@positionMs"). */
class PodState {
    val progress = ConcurrentHashMap<String, JsonObject>()
    val events = java.util.Collections.synchronizedList(mutableListOf<String>())
}

private val podStates = ConcurrentHashMap<Backend, PodState>()
val Backend.pod: PodState get() = podStates.getOrPut(this) { PodState() }

private fun Call.base(): String = backend.url + "/" + Sport.fromKey(sport)!!.host
private fun Call.allows(f: AccessFeature) = f.allowedFor(UserPlan.from(plan()))

/** 8 kHz, 8-bit mono WAV: a quiet sine tone whose pitch follows the id. */
fun toneWav(id: String, ms: Long): ByteArray {
    val rate = 8000
    val n = (rate * ms.coerceIn(1000, 600_000) / 1000).toInt()
    val hz = 300 + Math.floorMod(id.hashCode(), 400)
    val out = ByteArrayOutputStream(44 + n)
    fun le(v: Int, bytes: Int) = repeat(bytes) { out.write((v shr (8 * it)) and 0xFF) }
    out.write("RIFF".toByteArray()); le(36 + n, 4); out.write("WAVEfmt ".toByteArray())
    le(16, 4); le(1, 2); le(1, 2); le(rate, 4); le(rate, 4); le(1, 2); le(8, 2)
    out.write("data".toByteArray()); le(n, 4)
    for (i in 0 until n) out.write((128 + 40 * sin(2 * PI * hz * i / rate)).toInt())
    return out.toByteArray()
}

private fun wav(id: String, ms: Long) = Reply(200, "", "audio/wav", toneWav(id, ms))

private fun JsonObject.without(vararg keys: String) = JsonObject(filterKeys { it !in keys })

fun Backend.listenRoutes() {
    // Daily report: the team's own episode when there is one, else the sport's general one.
    route("GET", "/api/daily") { call ->
        val all = call.data.list("daily")
        val ep = all.firstOrNull { it.str("team") != null && it.str("team") == call.query["team"] } ?: all.firstOrNull { it.str("team") == null }
        val unlocked = call.allows(AccessFeature.BriefAudio)
        Reply(buildJsonObject {
            put("episode", ep?.without("team") ?: JsonNull)
            put("access", buildJsonObject { put("feature", AccessFeature.BriefAudio.key); put("unlocked", unlocked); put("required_plan", "pro") })
        })
    }
    route("GET", "/api/daily/audio") { call ->
        call.require(AccessFeature.BriefAudio)
        val slug = call.query["slug"]
        val ep = call.data.list("daily").firstOrNull { it.str("slug") == slug } ?: throw error(404, "Avsnittet finns inte.")
        if (ep["has_audio"]?.jsonPrimitive?.booleanOrNull != true) throw error(404, "Avsnittet saknar ljud.")
        val url = call.base() + "/api/daily/audio/$slug.wav"
        if (call.query["format"] == "json") Reply(buildJsonObject { put("url", url); put("expires_in", 3600) })
        else wav(slug!!, (ep["duration_sec"]?.jsonPrimitive?.longOrNull ?: 30) * 1000)
    }
    route("GET", "/api/daily/audio/([^/]+)\\.wav") { call ->
        val ep = call.data.list("daily").firstOrNull { it.str("slug") == call.params[0] } ?: throw error(404)
        wav(call.params[0], (ep["duration_sec"]?.jsonPrimitive?.longOrNull ?: 30) * 1000)
    }

    // The older podcast episodes and their AI summary (full for AiSummaries plans, a teaser otherwise).
    route("GET", "/api/podcasts") { call ->
        val eps = call.data.list("podcasts").map { it.without("summary") }
        val id = call.query["id"]
        if (id == null) Reply(buildJsonObject { put("episodes", JsonArray(eps)) })
        else Reply(buildJsonObject { put("episode", eps.firstOrNull { it.str("id") == id } ?: throw error(404, "Avsnittet finns inte.")) })
    }
    route("GET", "/api/elite/podcast-summary") { call ->
        val ep = call.data.list("podcasts").firstOrNull { it.str("id") == call.query["episodeId"] } ?: throw error(404, "Avsnittet finns inte.")
        val s = ep["summary"] as? JsonObject
        val unlocked = call.allows(AccessFeature.AiSummaries)
        Reply(buildJsonObject {
            put("unlocked", unlocked)
            put("has_source", s != null)
            put("required_plan", "pro")
            s?.str("teaser")?.let { put("teaser", it) }
            if (unlocked && s != null) { put("headline", s["headline"]!!); put("bullets", s["bullets"]!!) }
        })
    }

    // NanoPod /v1 (camelCase): shows, episodes with their show and generated audio, chapters, moments, AI article.
    fun Call.shows() = data.list("nanopod_shows")
    fun Call.episode(e: JsonObject): JsonObject {
        val show = shows().firstOrNull { it.str("id") == e.str("podcastId") }
        return JsonObject(e.without("chapters", "moments", "article") + mapOf(
            "audio" to buildJsonObject { put("url", base() + "/v1/audio/${e.str("id")}.wav"); put("mimeType", "audio/wav") },
            "podcast" to (show?.let { s -> JsonObject(s.filterKeys { it in setOf("id", "title", "artworkUrl") }) } ?: JsonNull),
        ))
    }
    fun Call.episodes() = data.list("nanopod_episodes").sortedByDescending { it.str("publishedAt") }
    fun Call.rawEpisode(id: String) = episodes().firstOrNull { it.str("id") == id } ?: throw error(404, "Avsnittet finns inte.")
    fun page(items: List<JsonElement>) = Reply(buildJsonObject { put("items", JsonArray(items)) })

    route("GET", "/v1/shows") { call -> page(call.shows()) }
    route("GET", "/v1/shows/([^/]+)") { call ->
        Reply(call.shows().firstOrNull { it.str("id") == call.params[0] } ?: throw error(404, "Podden finns inte."))
    }
    route("GET", "/v1/shows/([^/]+)/episodes") { call ->
        page(call.episodes().filter { it.str("podcastId") == call.params[0] }.map { call.episode(it) })
    }
    route("GET", "/v1/episodes") { call -> page(call.episodes().map { call.episode(it) }) }
    route("GET", "/v1/teams") { call ->
        val tagged = call.episodes().flatMap { e -> e["teams"]?.jsonArray?.map { it.jsonPrimitive.content } ?: emptyList() }.toSet()
        page(call.data.list("teams").filter { it.str("slug") in tagged }.map { t -> buildJsonObject { put("slug", t.str("slug")); put("name", t.str("name")) } })
    }
    route("GET", "/v1/episodes/([^/]+)") { call -> Reply(call.episode(call.rawEpisode(call.params[0]))) }
    route("GET", "/v1/episodes/([^/]+)/chapters") { call ->
        Reply(buildJsonObject { put("chapters", call.rawEpisode(call.params[0])["chapters"] ?: JsonArray(emptyList())) })
    }
    route("GET", "/v1/episodes/([^/]+)/moments") { call ->
        Reply(buildJsonObject { put("moments", call.rawEpisode(call.params[0])["moments"] ?: JsonArray(emptyList())) })
    }
    route("GET", "/v1/episodes/([^/]+)/summary") { call ->
        val e = call.rawEpisode(call.params[0])
        call.require(AccessFeature.AiSummaries)
        Reply(e["article"]?.let { a -> buildJsonObject { put("status", "ready"); put("result", a) } } ?: buildJsonObject { put("status", "pending") })
    }
    route("GET", "/v1/audio/([^/]+)\\.wav") { call ->
        val e = call.rawEpisode(call.params[0])
        wav(call.params[0], e["durationMs"]?.jsonPrimitive?.longOrNull ?: 30_000)
    }

    // Playback position and progress, per user.
    route("GET", "/v1/episodes/([^/]+)/playback") { call ->
        val p = pod.progress[call.user() + "/" + call.params[0]]
        Reply(buildJsonObject { p?.let { put("progress", it) } })
    }
    route("PUT", "/v1/episodes/([^/]+)/progress") { call ->
        val user = call.user()
        val e = call.rawEpisode(call.params[0])
        val b = call.bodyJson()
        val pos = b["positionMs"]?.jsonPrimitive?.longOrNull ?: throw error(400, "positionMs saknas.")
        val event = b.str("event") ?: throw error(400, "event saknas.")
        pod.events += "${call.params[0]}:$event@$pos"
        val duration = e["durationMs"]?.jsonPrimitive?.longOrNull
        pod.progress[user + "/" + call.params[0]] = buildJsonObject {
            put("positionMs", pos)
            duration?.let { put("durationMs", it) }
            // A report at or past the end leaves the episode completed.
            put("completed", event == "complete" || (duration != null && pos >= duration))
        }
        Reply(buildJsonObject { put("ok", true) })
    }
    route("GET", "/v1/me/continue") { call ->
        val user = call.user()
        page(call.episodes().mapNotNull { e ->
            val p = pod.progress["$user/${e.str("id")}"] ?: return@mapNotNull null
            if (p["completed"]?.jsonPrimitive?.booleanOrNull == true || (p["positionMs"]?.jsonPrimitive?.longOrNull ?: 0) <= 0) null
            else buildJsonObject { put("episode", call.episode(e)); put("progress", p) }
        })
    }
}

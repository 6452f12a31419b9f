// Stand-in for the backend's AI chat streams. No chat model can be had here: the answer is built from the
// question and the stand-in's own data for the context sent, and streamed as text-delta server-sent events.
package backend

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import se.dravanor.app.core.AccessFeature
import se.dravanor.app.core.Sport


/** The last user message's text. */
private fun Call.question(): String =
    bodyJson()["messages"]?.jsonArray?.lastOrNull { it.jsonObject.str("role") == "user" }
        ?.jsonObject?.get("parts")?.jsonArray?.firstOrNull()?.jsonObject?.str("text")?.trim()
        ?.takeIf { it.isNotEmpty() } ?: throw error(400, "Frågan saknas.")

/** The answer as text-delta events, a few words each, cut into pieces that do not follow line ends. */
fun sseAnswer(answer: String): Reply {
    val events = answer.split(" ").chunked(3).mapIndexed { i, words ->
        val delta = (if (i == 0) "" else " ") + words.joinToString(" ")
        "data: " + buildJsonObject { put("type", "text-delta"); put("delta", delta) } + "\n\n"
    }
    val stream = "data: {\"type\":\"start\"}\n\n" + events.joinToString("") + "data: [DONE]\n\n"
    return Reply(200, "", "text/event-stream", parts = stream.chunked(48))
}

private fun Call.team(id: Long?) = data.list("teams").firstOrNull { it["id"]?.jsonPrimitive?.longOrNull == id }?.str("name")

private fun Call.result(f: JsonObject): String {
    val score = f["score_home"]?.jsonPrimitive?.longOrNull?.let { h -> f["score_away"]?.jsonPrimitive?.longOrNull?.let { a -> " $h–$a" } } ?: ""
    return "${team(f["home_id"]?.jsonPrimitive?.longOrNull)} – ${team(f["away_id"]?.jsonPrimitive?.longOrNull)}$score (${f.str("status")})"
}

fun Backend.chatRoutes() {
    route("POST", "/api/elite/chat") { call ->
        call.require(AccessFeature.GlobalAiChat)
        val q = call.question()
        val sport = Sport.fromKey(call.sport)!!
        val played = call.data.list("fixtures").filter { it.str("status") == "FT" }.sortedByDescending { it.str("starting_at") }
        val latest = played.take(3).joinToString("; ") { call.result(it) }
        sseAnswer("Du frågade: \"$q\". I ${sport.league} har ${played.size} matcher spelats hittills." +
            if (latest.isEmpty()) "" else " Senaste resultaten: $latest.")
    }
    route("POST", "/api/match/chat") { call ->
        call.require(AccessFeature.AiChat)
        val q = call.question()
        val b = call.bodyJson()
        val id = b["fixtureId"]?.jsonPrimitive?.longOrNull ?: throw error(400, "fixtureId saknas.")
        val f = call.data.list("fixtures").firstOrNull { it["id"]?.jsonPrimitive?.longOrNull == id }
        val match = f?.let { call.result(it) }
            ?: "${b.str("homeTeam")} – ${b.str("awayTeam")}${b.str("score")?.let { " $it" } ?: ""} (${b.str("status")})"
        sseAnswer("Om \"$q\": matchen $match. Svaret bygger på matchens data just nu.")
    }
    route("POST", "/api/elite/podcast-chat") { call ->
        call.require(AccessFeature.PodcastAiChat)
        val q = call.question()
        val id = call.bodyJson().str("episodeId")
        val ep = call.data.list("podcasts").firstOrNull { it.str("id") == id } ?: throw error(404, "Avsnittet finns inte.")
        val s = ep["summary"] as? JsonObject
        val points = s?.get("bullets")?.jsonArray?.joinToString(" ") { it.jsonPrimitive.content }
        sseAnswer("Om \"$q\" i avsnittet \"${ep.str("title")}\" av ${ep.str("show_name")}: " +
            (s?.str("headline")?.let { "$it. ${points.orEmpty()}" } ?: "avsnittet har ingen sammanfattning än."))
    }
}

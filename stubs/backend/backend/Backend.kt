// Stand-in for the app's HTTP backend (https://<sport host>/api/... and the /v1 podcast service), which can't be
// had here. One small server on a loopback port; the first path segment is the sport's host (see MainActivity's
// "nano.backend" setting). It works on the seed data in stubs/backend/seed.json and on state kept while it runs.
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import se.dravanor.app.core.AccessFeature
import se.dravanor.app.core.UserPlan

/** A reply: status, content type and body; `bytes` for binary bodies, `parts` for a body sent piece by piece. */
class Reply(
    val status: Int, val body: String, val type: String = "application/json",
    val bytes: ByteArray = body.toByteArray(), val parts: List<String>? = null,
) {
    constructor(json: JsonElement, status: Int = 200) : this(status, json.toString())
}

/** Thrown by a handler to answer at once with this reply. */
class Halt(val reply: Reply) : Exception()

fun error(status: Int, message: String? = null) =
    Halt(Reply(status, message?.let { buildJsonObject { put("error", it) }.toString() } ?: ""))

/** One request as a handler sees it. */
class Call(
    val backend: Backend,
    val sport: String,
    val method: String,
    val params: List<String>,
    val query: Map<String, String>,
    val body: String,
    val userId: String?,
) {
    /** The sport's part of the seed data. */
    val data: JsonObject get() = backend.seed[sport]?.jsonObject ?: JsonObject(emptyMap())
    fun bodyJson(): JsonObject = Json.parseToJsonElement(body.ifEmpty { "{}" }).jsonObject
    /** The signed-in user's id, or 401. */
    fun user(): String = userId ?: throw error(401)
    /** The user's plan: "free" unless a test's own call set another (see Backend.setPlan). */
    fun plan(): String = userId?.let { backend.plans[it] } ?: "free"
    /** 401 when signed out, 403 when the user's plan lacks the feature (the app's own rule). */
    fun require(feature: AccessFeature) { user(); if (!feature.allowedFor(UserPlan.from(plan()))) throw error(403) }
}

class Backend(port: Int = 0, seedFile: File = File("stubs/backend/seed.json")) {
    val seed: JsonObject = Json.parseToJsonElement(seedFile.readText()).jsonObject
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private class Route(val method: String, val pattern: Regex, val handler: (Call) -> Reply)
    private val routes = mutableListOf<Route>()

    /** Plans by user id; the billing stand-in answers unpaid unless a test's own call sets one here. */
    val plans = ConcurrentHashMap<String, String>()
    fun setPlan(userId: String, plan: String) { plans[userId] = plan }

    /** Profiles by user id; a user gets one on first GET /api/profile. */
    val profiles = ConcurrentHashMap<String, Profile>()

    /** Hosts the app uses, to the sport keys of the seed data. */
    private val hosts = mapOf(
        "fotboll.sport.example" to "football", "fotboll.example" to "football", "www.fotboll.example" to "football",
        "hockey.sport.example" to "hockey", "golf.sport.example" to "golf",
    )

    /** Adds a handler; `pattern` is a regex over the path after the host, its groups are the call's params. */
    fun route(method: String, pattern: String, handler: (Call) -> Reply) {
        routes += Route(method, Regex(pattern), handler)
    }

    val port: Int get() = server.address.port
    /** The address to give the app's "nano.backend" setting. */
    val url: String get() = "http://127.0.0.1:$port"

    init {
        coreRoutes()
        teamRoutes()
        matchRoutes()
        listenRoutes()
        chatRoutes()
        accountRoutes()
        newsRoutes()
        server.createContext("/") { ex -> ex.use { serve(it) } }
        server.executor = java.util.concurrent.Executors.newCachedThreadPool()
    }

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun serve(ex: HttpExchange) {
        val segments = ex.requestURI.rawPath.trimStart('/').split('/', limit = 2)
        val sport = hosts[segments[0]]
        val path = "/" + segments.getOrElse(1) { "" }
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "")
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val userId = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            ?.takeIf { it.startsWith("signin-stub.") }?.removePrefix("signin-stub.")
        val body = ex.requestBody.readBytes().decodeToString()
        val method = ex.requestHeaders.getFirst("X-HTTP-Method-Override") ?: ex.requestMethod
        val reply = try {
            if (sport == null) throw error(404)
            val match = routes.firstNotNullOfOrNull { r ->
                if (r.method == method) r.pattern.matchEntire(path)?.let { r to it } else null
            } ?: throw error(404)
            match.first.handler(Call(this, sport, method, match.second.groupValues.drop(1), query, body, userId))
        } catch (h: Halt) {
            h.reply
        }
        val bytes = reply.bytes
        ex.responseHeaders.add("Content-Type", reply.type)
        reply.parts?.let { parts ->
            // Streamed: each part is flushed on its own, a moment apart, as a server-sent event stream is.
            ex.sendResponseHeaders(reply.status, 0)
            ex.responseBody.use { o -> parts.forEach { o.write(it.toByteArray()); o.flush(); Thread.sleep(40) } }
            return
        }
        ex.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }
}

/** Starts the stand-in by itself: `mvn -q test-compile exec:java` (see README); the port is the first argument. */
fun main(args: Array<String>) {
    val b = Backend(args.firstOrNull()?.toInt() ?: 8787).start()
    println("Backend stand-in listening on ${b.url}")
}

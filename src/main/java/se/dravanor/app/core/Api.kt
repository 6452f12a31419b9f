/*
 * Sends JSON requests to a backend whose host, bearer token, cache folder and cache scope come
 * from replaceable providers that are read again on every request. raw builds the URL, opens the
 * connection through open, turns error statuses into ApiError via check and returns the body text.
 * Each GET reply is also written to a file cache per scope, keyed by a hash of the URL. When the
 * network fails, a GET is retried once and then served from that cache while stale reads true.
 * stream and webHandoff are built on the same helpers.
 */
package se.dravanor.app.core

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/** Client of the app's backend: JSON over HTTPS with a bearer token and an on-disk GET cache. */
object Api {
    /**
     * Lenient reader for replies: unknown keys are ignored, nulls or invalid values for non-null
     * fields with defaults take the default, and missing nullable fields decode as null.
     */
    val json = Json { ignoreUnknownKeys = true; coerceInputValues = true; explicitNulls = false }
    /**
     * Writer for request bodies; encodeDefaults keeps fields that equal their default value in the
     * JSON.
     */
    val bodyJson = Json { encodeDefaults = true }

    /**
     * Evaluated on every request, so changing the active sport changes the host without
     * reconfiguring this object.
     */
    private var base: () -> String = { SportStore.active.baseUrl }
    private var token: suspend () -> String? = { null }
    private var cacheDir: File? = null
    /**
     * Names the cache subfolder, so replies cached under one scope are never read under another.
     */
    private var cacheScope: () -> String = { "guest" }
    private val staleFlow = MutableStateFlow(false)

    /** True while replies come from the cache because the network failed. */
    val stale: StateFlow<Boolean> get() = staleFlow

    fun baseUrl(): String = base()
    fun setBaseUrl(f: () -> String) { base = f }
    fun setTokenProvider(f: suspend () -> String?) { token = f }
    fun setCacheDir(dir: File) { cacheDir = dir }
    fun setCacheScope(f: () -> String) { cacheScope = f }
    /**
     * Deletes the folders of all scopes at once, not only the current one.
     */
    fun clearCache() { cacheDir?.deleteRecursively() }

    /** snake_case keys to camelCase, recursively. */
    fun camelKeys(e: JsonElement): JsonElement = when (e) {
        is JsonObject -> JsonObject(e.entries.associate { (k, v) -> camel(k) to camelKeys(v) })
        is JsonArray -> JsonArray(e.map { camelKeys(it) })
        else -> e
    }

    /**
     * Empty parts are dropped, so doubled or leading underscores vanish: "_user__id" gives
     * "userId". A key made only of underscores yields an empty string and is kept unchanged.
     */
    private fun camel(k: String) = k.split('_').filter { it.isNotEmpty() }.mapIndexed { i, part ->
        if (i == 0) part else part.replaceFirstChar { it.uppercase() }
    }.joinToString("").ifEmpty { k }

    private fun url(path: String, query: Map<String, String?>): String {
        // Null values drop their key entirely, so {page=2, q=null} yields "?page=2", and a query
        // whose values are all null adds no question mark.
        val q = query.filterValues { it != null }.entries.joinToString("&") { (k, v) ->
            URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8")
        }
        return baseUrl() + path + if (q.isEmpty()) "" else "?$q"
    }

    private fun cacheFile(u: String): File? = cacheDir?.let { dir ->
        val key = MessageDigest.getInstance("SHA-1").digest(u.toByteArray()).joinToString("") { "%02x".format(it) }
        // The file name is the hex SHA-1 of the full URL with its query, so each distinct query
        // gets its own entry.
        File(File(dir, cacheScope()), key)
    }

    private suspend fun open(method: String, u: String, body: String?): HttpURLConnection {
        // The token provider is a suspend call, so it runs before the switch to the IO dispatcher.
        val bearer = token()
        return withContext(Dispatchers.IO) {
            (URL(u).openConnection() as HttpURLConnection).apply {
                // The JVM's own HttpURLConnection (the tests) knows no PATCH: there it goes as POST
                // with the method in X-HTTP-Method-Override.
                try { requestMethod = method } catch (e: java.net.ProtocolException) {
                    requestMethod = "POST"; setRequestProperty("X-HTTP-Method-Override", method)
                }
                // A timeout surfaces as an IOException, which raw treats as a network failure.
                connectTimeout = 15_000
                readTimeout = 30_000
                setRequestProperty("Accept", "application/json")
                bearer?.let { setRequestProperty("Authorization", "Bearer $it") }
                if (body != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    outputStream.use { it.write(body.toByteArray()) }
                }
            }
        }
    }

    /** Maps an error status to ApiError: 401, 403, a structured `{"error": ...}` body, else the code. */
    private fun check(c: HttpURLConnection) {
        val code = c.responseCode
        if (code in 200..299) return
        val text = runCatching { c.errorStream?.bufferedReader()?.use { it.readText() } }.getOrNull()
        // Any failure on the fallback path ends in Http with the status: a missing body, non-JSON
        // text, no error key or a non-string value. For example, a 500 with {"error": 3} gives
        // Http(500).
        throw when (code) {
            401 -> ApiError.Unauthorized
            403 -> ApiError.Forbidden
            else -> runCatching { json.parseToJsonElement(text!!).jsonObject["error"] as JsonPrimitive }
                .getOrNull()?.takeIf { it.isString }?.let { ApiError.Server(it.content) } ?: ApiError.Http(code)
        }
    }

    /**
     * Unauthorized, Forbidden and Server errors always propagate, with no retry and no cache
     * fallback.
     */
    suspend fun raw(
        method: String,
        path: String,
        query: Map<String, String?> = emptyMap(),
        body: String? = null,
        retry: Boolean = true,
    ): String {
        val u = url(path, query)
        val cached = if (method == "GET") cacheFile(u) else null
        // One counter covers both kinds of retry, so a GET gets at most two attempts in all.
        var attempt = 0
        while (true) {
            try {
                val c = open(method, u, body)
                val text = withContext(Dispatchers.IO) {
                    try {
                        check(c)
                        c.inputStream.bufferedReader().use { it.readText() }
                    } finally {
                        c.disconnect()
                    }
                }
                // A fresh reply overwrites the cached copy, and the scope folder is created on
                // first use.
                cached?.let { f -> withContext(Dispatchers.IO) { f.parentFile?.mkdirs(); f.writeText(text) } }
                // Any success clears the stale flag, including a non-GET request.
                staleFlow.value = false
                return text
            } catch (e: IOException) {
                // attempt++ == 0 holds only on the first failure, so a second failure falls
                // through to the cache.
                if (method == "GET" && retry && attempt++ == 0) continue
                // The fallback works only if an earlier success wrote the file; otherwise the
                // IOException is rethrown.
                if (cached != null && cached.exists()) {
                    staleFlow.value = true
                    return withContext(Dispatchers.IO) { cached.readText() }
                }
                throw e
            } catch (e: ApiError.Http) {
                // A 5xx gets the single retry but never the cached copy, and 4xx codes are thrown
                // at once.
                if (method == "GET" && retry && e.code >= 500 && attempt++ == 0) continue
                throw e
            }
        }
    }

    /** POSTs a JSON body and emits the reply's text as it arrives (a server-sent event stream). */
    fun stream(path: String, body: String): Flow<String> = flow {
        // No cache, retry or stale handling applies here, and an error from check ends the flow.
        val c = open("POST", url(path, emptyMap()), body)
        try {
            check(c)
            c.inputStream.bufferedReader().use { r ->
                val buf = CharArray(1024)
                while (true) {
                    val n = r.read(buf)
                    if (n < 0) break
                    // Chunks follow read boundaries of up to 1024 characters, not event or line
                    // boundaries, so collectors must join them.
                    if (n > 0) emit(String(buf, 0, n))
                }
            }
        } finally {
            c.disconnect()
        }
    }.flowOn(Dispatchers.IO)

    /** Asks the backend for a signed web checkout address for this account. */
    suspend fun webHandoff(country: String, appVersion: String): String {
        val body = bodyJson.encodeToString(
            WebHandoffBody.serializer(),
            WebHandoffBody(platform = "android", country = country, appVersion = appVersion, target = "checkout"),
        )
        // Because this is a POST, the reply is neither cached nor retried, and its snake_case keys
        // are camelCased before url is decoded.
        val reply = raw("POST", "/api/billing/web-handoff", body = body, retry = false)
        return json.decodeFromJsonElement(WebHandoffResponse.serializer(), camelKeys(json.parseToJsonElement(reply))).url
    }
}

/**
 * The extension below compiles to the same static signature, so this wrapper needs its own JVM
 * name.
 */
@JvmName("userMessageOf")
fun userMessage(e: Throwable): String = e.userMessage()

/** Human-readable message for a thrown error. */
fun Throwable.userMessage(): String = when (this) {
    is ApiError.Http -> when {
        // The checks run in order: 404, then any 5xx, then 429. Other codes fall back to the
        // error's own message.
        code == 404 -> "Sidan finns inte längre."
        code >= 500 -> "Servern svarar inte just nu. Försök igen om en stund."
        code == 429 -> "För många förfrågningar. Försök igen om en stund."
        else -> message ?: "Något gick fel."
    }
    is ApiError -> message ?: "Något gick fel."
    else -> if (this is IOException) {
        "Ingen anslutning. Dra ner för att försöka igen."
    } else {
        "Något gick fel. Dra ner för att försöka igen."
    }
}

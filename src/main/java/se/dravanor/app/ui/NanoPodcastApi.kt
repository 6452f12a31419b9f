package se.dravanor.app.ui

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import se.dravanor.app.core.Api
import se.dravanor.app.core.ApiError
import se.dravanor.app.core.Auth

/**
 * Client of the NanoPod podcast service (`/v1`: pages, shows, episodes, playback and progress).
 * It lives under the same base address as [Api] and speaks camelCase JSON as the user.
 */
object NanoPodcastApi {
    private val uuid = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")

    /** NanoPod episodes have UUID ids; any other podcast id belongs to the older /api/podcasts. */
    fun isEpisodeId(id: String): Boolean = uuid.matches(id)

    /** Sends [body] (JSON) with the user's token; returns status and body, or (0, "") when offline. */
    suspend fun sendAsUser(method: String, path: String, body: String?): Pair<Int, String> {
        val token = Auth.token()
        return withContext(Dispatchers.IO) {
            try {
                val c = URL(Api.baseUrl() + path).openConnection() as HttpURLConnection
                try {
                    c.requestMethod = method
                    c.connectTimeout = 15_000
                    c.readTimeout = 30_000
                    c.setRequestProperty("Accept", "application/json")
                    token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
                    if (body != null) {
                        c.doOutput = true
                        c.setRequestProperty("Content-Type", "application/json")
                        c.outputStream.use { it.write(body.toByteArray()) }
                    }
                    val code = c.responseCode
                    val stream = if (code in 200..299) c.inputStream else c.errorStream
                    code to (stream?.bufferedReader()?.use { it.readText() } ?: "")
                } finally {
                    c.disconnect()
                }
            } catch (e: IOException) {
                0 to ""
            }
        }
    }

    /** GET for the screens: the decoded body, or the ApiError its status stands for. */
    suspend inline fun <reified T> get(path: String): T {
        val (code, body) = sendAsUser("GET", path, null)
        when (code) {
            200 -> return Api.json.decodeFromString<T>(body)
            0 -> throw IOException("offline")
            401 -> throw ApiError.Unauthorized
            403 -> throw ApiError.Forbidden
            else -> throw ApiError.Http(code)
        }
    }
}

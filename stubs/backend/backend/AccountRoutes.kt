// Part of the stand-in for the app's HTTP backend (see Backend.kt): push subscriptions and preferences, feed interests.
package backend

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** What the account routes keep while the stand-in runs. */
private class AccountState {
    /** Push subscriptions: device token to (user id, team ids). */
    val subscriptions = ConcurrentHashMap<String, Pair<String, List<String>>>()
    /** Notification choices per "sport/user": type id to on/off. */
    val pushPrefs = ConcurrentHashMap<String, Map<String, Boolean>>()
    /** Feed content types per "sport/user". */
    val feedConfig = ConcurrentHashMap<String, List<String>>()
}

private val states = Collections.synchronizedMap(WeakHashMap<Backend, AccountState>())
private val Backend.account: AccountState get() = states.getOrPut(this) { AccountState() }
private fun Call.key() = "$sport/${user()}"
private val ok = buildJsonObject { put("ok", true) }

/** Device tokens subscribed to push for a user. */
fun Backend.pushTokens(userId: String): List<String> =
    account.subscriptions.filterValues { it.first == userId }.keys.toList()

/** Push subscriptions and preferences, and the feed's interests. */
fun Backend.accountRoutes() {
    route("POST", "/api/push/fcm-subscribe") { call ->
        val b = call.bodyJson()
        val token = b["deviceToken"]?.jsonPrimitive?.content ?: throw error(400, "deviceToken saknas")
        val teams = b["teamIds"]?.jsonArray?.map { it.jsonPrimitive.content }.orEmpty()
        call.backend.account.subscriptions[token] = call.user() to teams
        Reply(ok)
    }
    route("DELETE", "/api/push/fcm-subscribe") { call ->
        val token = call.bodyJson()["deviceToken"]?.jsonPrimitive?.content ?: throw error(400, "deviceToken saknas")
        val subs = call.backend.account.subscriptions
        if (subs[token]?.first == call.user()) subs.remove(token)
        Reply(ok)
    }
    fun Call.types(): JsonArray {
        val chosen = backend.account.pushPrefs[key()].orEmpty()
        return JsonArray(data["notification_types"]?.jsonArray.orEmpty().map { t ->
            val id = t.jsonObject["id"]!!.jsonPrimitive.content
            JsonObject(t.jsonObject + ("enabled" to JsonPrimitive(chosen[id] ?: true)))
        })
    }
    route("GET", "/api/push/preferences") { call -> Reply(buildJsonObject { put("types", call.types()) }) }
    route("PATCH", "/api/push/preferences") { call ->
        val b = call.bodyJson()
        val type = b["type"]?.jsonPrimitive?.content
        val known = call.data["notification_types"]?.jsonArray.orEmpty().any { it.jsonObject["id"]?.jsonPrimitive?.content == type }
        if (type == null || !known) throw error(404, "Okänd notistyp")
        val on = b["enabled"]?.jsonPrimitive?.boolean ?: throw error(400, "enabled saknas")
        call.backend.account.pushPrefs.merge(call.key(), mapOf(type to on)) { a, n -> a + n }
        Reply(buildJsonObject { put("types", call.types()) })
    }
    route("GET", "/api/feed/config") { call ->
        val types = call.backend.account.feedConfig[call.key()]
        Reply(buildJsonObject { types?.let { put("content_types", JsonArray(it.map(::JsonPrimitive))) } })
    }
    route("PATCH", "/api/feed/config") { call ->
        val types = call.bodyJson()["contentTypes"]?.jsonArray?.map { it.jsonPrimitive.content } ?: throw error(400, "contentTypes saknas")
        call.backend.account.feedConfig[call.key()] = types
        Reply(ok)
    }
}

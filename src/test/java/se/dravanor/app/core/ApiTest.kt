/*
 * Exercises the Api client: query building, bearer tokens, error mapping, retries, the offline
 * cache per scope, key rewriting, streaming and the league loaders. Each test starts a Backend and
 * points Api's base URL, token provider, temporary cache directory and cache scope at it. Some
 * tests swap the base URL for a loopback HttpServer that returns fixed status codes or streamed
 * chunks. The mutable scope field feeds the cache scope lambda, so a test switches users by
 * assigning it.
 */
package se.dravanor.app.core

import backend.Backend
import com.dradalin.api.Clerk
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.dravanor.app.ui.loadScores
import se.dravanor.app.ui.loadStandings

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    private lateinit var backend: Backend
    /**
     * Read by the cache scope lambda on every request, so assigning it changes which cached copies
     * are visible.
     */
    private var scope = "guest"

    @Before
    fun setUp() {
        backend = Backend().start()
        Api.setBaseUrl { backend.url + "/" + Sport.Football.host }
        // The bearer is the current session's last token, or null while signed out.
        Api.setTokenProvider { Clerk.session?.lastActiveToken?.jwt }
        Api.setCacheDir(Files.createTempDirectory("api").toFile())
        Api.setCacheScope { scope }
    }

    @After
    fun tearDown() {
        // Tests may already have stopped the backend themselves, so a second stop must not fail
        // the teardown.
        runCatching { backend.stop() }
        // Signs out so that one test's session does not carry into the next.
        runBlocking { Clerk.auth.signOut() }
    }

    /**
     * Returns the exception if it is a T, rethrows any other, and fails when block throws nothing;
     * the trailing throw only satisfies the return type.
     */
    private inline fun <reified T : Throwable> thrown(block: () -> Unit): T {
        try { block() } catch (e: Throwable) { if (e is T) return e; throw e }
        fail("nothing thrown"); throw AssertionError()
    }

    /**
     * Performs a blocking GET through Api.raw with the default retry.
     */
    private fun get(path: String, query: Map<String, String?> = emptyMap()) = runBlocking { Api.raw("GET", path, query) }

    @Test
    fun rawDropsNullQueryValuesSendsTheBearerAndMapsTheStandInsErrors() {
        // A null liga is left out (all fixtures of the sport), a given one filters.
        assertEquals(15, Json.parseToJsonElement(get("/api/scores", mapOf("liga" to null))).jsonArray.size)
        // A given liga filters the fixtures: 6 of the 15 belong to that league.
        assertEquals(6, Json.parseToJsonElement(get("/api/scores", mapOf("liga" to "superettan"))).jsonArray.size)
        // An unknown league gives a Server error whose message is the backend's error text.
        assertEquals("Okänd liga: xx", thrown<ApiError.Server> { get("/api/standings", mapOf("liga" to "xx")) }.message)
        // Signed out, with no bearer, the profile request is mapped to Unauthorized.
        thrown<ApiError.Unauthorized> { get("/api/profile") }

        runBlocking { Clerk.auth.signUp("a@b.se", "password1") }
        // After sign-up the token provider yields a token, so the same request succeeds, and a new
        // account's plan is free.
        val profile = Json.parseToJsonElement(get("/api/profile")).jsonObject
        assertEquals("free", profile["plan"]!!.jsonPrimitive.content)
    }

    @Test
    fun forbiddenServerErrorsAndRetriesAreMappedFromOtherReplies() {
        val hits = AtomicInteger()
        // Port 0 takes a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            hits.incrementAndGet()
            // The path chooses the reply: 403 with no body, 422 with a JSON error field, and
            // anything else 500 with an HTML body.
            val (code, body) = when (ex.requestURI.path) {
                "/forbidden" -> 403 to ""
                "/structured" -> 422 to """{"error":"Fel i formuläret"}"""
                else -> 500 to "<html>oops</html>"
            }
            val bytes = body.toByteArray()
            // A length of -1 sends no body at all; otherwise the exact byte count is sent.
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
            ex.close()
        }
        server.start()
        try {
            Api.setBaseUrl { "http://127.0.0.1:${server.address.port}" }
            thrown<ApiError.Forbidden> { get("/forbidden") }
            // stream maps a 403 to Forbidden just as raw does.
            thrown<ApiError.Forbidden> { runBlocking { Api.stream("/forbidden", "{}").toList() } }
            // A JSON body with an error field becomes a Server error carrying that text.
            assertEquals("Fel i formuläret", thrown<ApiError.Server> { get("/structured") }.message)
            hits.set(0)
            // A 500 with a body that is not JSON becomes Http(500), compared by value.
            assertEquals(ApiError.Http(500), thrown<ApiError.Http> { get("/down") })
            assertEquals(2, hits.get())  // a failed GET is tried once more
            hits.set(0)
            // With retry off, and for a POST, each call reaches the server once, so these two
            // calls make two hits.
            thrown<ApiError.Http> { runBlocking { Api.raw("GET", "/down", retry = false) } }
            thrown<ApiError.Http> { runBlocking { Api.raw("POST", "/down", body = "{}") } }
            assertEquals(2, hits.get())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun userMessageTexts() {
        assertEquals("Du måste logga in.", userMessage(ApiError.Unauthorized))
        assertEquals("Din plan ger inte tillgång till detta.", ApiError.Forbidden.userMessage())
        assertEquals("Sidan finns inte längre.", userMessage(ApiError.Http(404)))
        assertEquals("Servern svarar inte just nu. Försök igen om en stund.", userMessage(ApiError.Http(503)))
        assertEquals("För många förfrågningar. Försök igen om en stund.", userMessage(ApiError.Http(429)))
        // Only 404, 503 and 429 have texts of their own here; any other status shows its code, as
        // 418 does.
        assertEquals("Serverfel (418).", userMessage(ApiError.Http(418)))
        assertEquals("Fel i formuläret", userMessage(ApiError.Server("Fel i formuläret")))
        // An IOException gets the pull-to-retry text, and any other throwable gets the generic
        // one.
        assertEquals("Ingen anslutning. Dra ner för att försöka igen.", userMessage(IOException()))
        assertEquals("Något gick fel. Dra ner för att försöka igen.", userMessage(IllegalStateException()))
    }

    @Test
    fun offlineServesTheCachedCopyPerScopeUntilCleared() {
        scope = "u1"
        val fresh = get("/api/team/list")
        // stale is false after a reply from the network.
        assertFalse(Api.stale.value)
        backend.stop()
        // With the backend down, the cached copy for the same scope is returned and stale turns
        // true.
        assertEquals(fresh, get("/api/team/list"))
        assertTrue(Api.stale.value)
        scope = "u2"
        // Scope u2 has no cached copy, so the failure surfaces as an IOException.
        thrown<IOException> { get("/api/team/list") }

        scope = "u1"
        backend = Backend().start()
        get("/api/team/list")
        // A successful request resets stale.
        assertFalse(Api.stale.value)
        backend.stop()
        // clearCache removes the u1 copy too, so the same request now fails offline.
        Api.clearCache()
        thrown<IOException> { get("/api/team/list") }
    }

    @Test
    fun camelKeysRewritesNestedKeysOnly() {
        // Keys at every depth, including objects inside nested arrays, turn from snake_case to
        // camelCase; string values such as a_b and null values are left as they are.
        val e = Json.parseToJsonElement("""{"team_list":[{"logo_url":null,"home_team":{"team_name":"a_b"}}],"x":[[{"y_z":1}]]}""")
        assertEquals(
            Json.parseToJsonElement("""{"teamList":[{"logoUrl":null,"homeTeam":{"teamName":"a_b"}}],"x":[[{"yZ":1}]]}"""),
            Api.camelKeys(e),
        )
    }

    @Test
    fun streamYieldsChunksInOrder() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            ex.requestBody.readBytes()
            // A length of 0 selects chunked transfer, so each flushed write can reach the client
            // on its own.
            ex.sendResponseHeaders(200, 0)
            ex.responseBody.use { out ->
                for (i in 1..3) { out.write("data: $i\n\n".toByteArray()); out.flush(); Thread.sleep(150) }
            }
        }
        server.start()
        try {
            Api.setBaseUrl { "http://127.0.0.1:${server.address.port}" }
            val chunks = runBlocking { Api.stream("/chat", "{}").toList() }
            // Each flushed write arrives as one chunk, in the order it was written.
            assertEquals(listOf("data: 1\n\n", "data: 2\n\n", "data: 3\n\n"), chunks)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun leagueStoreAndLoadersReturnTheStandInsData() {
        // reset clears any league left from an earlier test before load fetches the options.
        runBlocking { LeagueStore.reset(); LeagueStore.load() }
        assertEquals(listOf("Allsvenskan", "Superettan"), LeagueStore.options.map { it.name })
        // The active key starts as the first league's.
        assertEquals("allsvenskan", LeagueStore.key)
        // Browsing the second league makes the loaders below fetch that league.
        LeagueStore.browse(LeagueStore.options[1])
        val table = runBlocking { loadStandings() }.getOrThrow()
        // Ordered by points from the finished results, then goal difference.
        assertEquals(listOf("Östers IF", "Helsingborgs IF", "Örgryte IS", "Landskrona BoIS"), table.map { it.teamName })
        assertEquals(listOf(6, 3, 3, 0), table.map { it.points })
        // Second and third are tied on 3 points, and goal difference 0 against -1 puts them in
        // that order.
        assertEquals(listOf(3, 0, -1, -2), table.map { it.goalDiff })
        val scores = runBlocking { loadScores() }.getOrThrow()
        // Of the 6 fixtures in this league, 4 are finished and 2 are upcoming.
        assertEquals(listOf(4, 2), listOf(scores.count { it.isFinished }, scores.count { it.isUpcoming }))
        // Fixtures come back sorted by start time.
        assertEquals(scores.map { it.startingAt }.sorted(), scores.map { it.startingAt })
        // Resets so the browsed league does not leak into other tests.
        LeagueStore.reset()
    }
}

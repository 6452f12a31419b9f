/*
 * Tests the AI chat: a paid user's streamed answer growing on AskScreen, the signed-out, free-plan
 * and unknown-match cases, and extractTextDeltas, which turns streamed "data:" lines into text
 * pieces. Each test gets a fresh backend from listenBackend, which also signs out.
 */
package se.dravanor.app.ui

import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import backend.Backend
import kotlinx.serialization.json.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.dravanor.app.core.Auth

@RunWith(RobolectricTestRunner::class)
class ChatTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private lateinit var backend: Backend

    @Before fun start() { backend = listenBackend() }
    @After fun stop() = backend.stop()

    @Test fun paidUserSeesTheAnswerGrowFromChunks() {
        backend.signUp("chat@test.se", "pro")
        rule.showScreen { AskScreen() }
        // The test reads the screen's messages through this lookup, so it sees them only while the
        // screen keeps its ChatVM in the activity's store under this key.
        val vm = ViewModelProvider(rule.activity)["ai.composer", ChatVM::class.java]
        rule.onNodeWithText("Hur ser tabellen ut just nu?").performClick()
        val seen = mutableListOf<String>()
        // Each poll records the reply as it stands, building a trail of partial texts until the
        // second message exists and sending has stopped.
        idleUntil { vm.messages.size == 2 && vm.messages[1].text.let { seen += it; !vm.sending } }
        val answer = vm.messages[1].text
        assertTrue(answer, answer.startsWith("Du frågade: \"Hur ser tabellen ut just nu?\". I Allsvenskan har"))
        // Two or more distinct partial texts, not empty and not the final one, show that the
        // answer arrived in pieces.
        assertTrue(seen.filter { it.isNotEmpty() && it != answer }.distinct().size >= 2)
        rule.waitFor("Du frågade", substring = true)
    }

    @Test fun freeSignedOutAndMissingMatch() {
        // Signed out at the server: the question comes back to the input with the sign-in text.
        val vm = ChatVM()
        vm.input = "Hej"
        vm.send("/api/elite/chat", JsonObject(emptyMap()), "test.chat")
        idleUntil { !vm.sending }
        assertEquals("Logga in för att använda chatten.", vm.error)
        assertEquals("Hej", vm.input)
        assertTrue(vm.messages.isEmpty())
        // A free plan gets the paywall; a fixture outside today's scores cannot be loaded.
        backend.signUp("free@test.se")
        val state = mutableStateOf(false)
        rule.showScreen { if (state.value) MatchChatScreen(999_999) else AskScreen() }
        rule.waitFor("Nano Fotboll AI ingår i PRO")
        state.value = true
        rule.waitFor("Matchen kunde inte laddas")
    }

    @Test fun extractTextDeltasKeepsTheOpenLineAndSkipsMalformedOnes() {
        // A complete CRLF-ended line yields its text; the unfinished line after it comes back as
        // the remainder to prepend to the next chunk.
        val (first, rest) = extractTextDeltas("data: {\"type\":\"text-delta\",\"delta\":\"Hej\"}\r\ndata: {\"ty")
        assertEquals(listOf("Hej"), first)
        assertEquals("data: {\"ty", rest)
        val (second, tail) = extractTextDeltas(
            rest + "pe\":\"text-delta\",\"delta\":\" då\"}\ndata: {trasig\ndata: [DONE]\nevent: x\n" +
                "data: {\"type\":\"start\"}\ndata: {\"type\":\"text-delta\",\"delta\":{\"a\":1}}\n"
        )
        // Only the text delta counts; broken JSON, the [DONE] marker, the event line, the start
        // type and an object-valued delta are dropped, and the closing newline leaves no
        // remainder.
        assertEquals(listOf(" då"), second)
        assertEquals("", tail)
    }
}

/*
 * Keeps one chat's observable state and sends it. The trimmed input joins the history, and the
 * whole history plus any extra fields is posted to a streaming endpoint. Parsed text deltas are
 * appended to an assistant message as they arrive, and a failed send removes both new messages and
 * puts the question back in the input.
 */
package se.dravanor.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import se.dravanor.app.core.Api
import se.dravanor.app.core.ApiError
import se.dravanor.app.core.userMessage

/// State of one chat conversation.
class ChatVM : ViewModel() {
    val messages = mutableStateListOf<ChatMessage>()
    var input by mutableStateOf("")
    var sending by mutableStateOf(false)
    var error by mutableStateOf<String?>(null)
    var denied by mutableStateOf(false)

    /// Send the conversation to the streaming endpoint at `path` and
    /// reassemble the assistant's text from the streamed deltas.
    fun send(path: String, extra: JsonObject, draftKey: String) {
        val q = input.trim()
        // Guards against blank input and against a second send while a stream is still running.
        if (q.isEmpty() || sending) return
        input = ""
        DraftStore.clear(draftKey)
        error = null
        sending = true
        messages.add(ChatMessage("user", q))

        // The body is built after the question is added, so it includes it; the empty assistant
        // reply is added afterwards and is not sent.
        val body = buildJsonObject {
            put("messages", buildJsonArray {
                for (m in messages) {
                    add(buildJsonObject {
                        put("role", m.role)
                        put("parts", buildJsonArray {
                            add(buildJsonObject {
                                put("type", "text")
                                put("text", m.text)
                            })
                        })
                    })
                }
            })
            // Extra fields are written after messages, so an extra key named messages would
            // replace the history.
            for ((k, v) in extra) put(k, v)
        }.toString()

        val reply = ChatMessage("assistant", "")
        messages.add(reply)
        viewModelScope.launch {
            var pending = ""
            try {
                Api.stream(path, body).collect { chunk ->
                    pending += chunk
                    // A chunk may end partway through a delta, so the unparsed tail is kept in
                    // pending and retried together with the next chunk.
                    val (deltas, rest) = extractTextDeltas(pending)
                    pending = rest
                    if (deltas.isNotEmpty()) reply.text += deltas.joinToString("")
                }
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the scope does not become an error message.
                throw e
            } catch (e: Exception) {
                messages.remove(reply)
                // Once the reply is removed, the question just added is the last message, so this
                // drops it.
                messages.removeLastOrNull() // the question that didn't get an answer
                input = q
                denied = e is ApiError.Forbidden
                error = if (e is ApiError.Unauthorized) "Logga in för att använda chatten." else userMessage(e)
            }
            sending = false
        }
    }
}

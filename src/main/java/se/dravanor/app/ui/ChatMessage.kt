package se.dravanor.app.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/// One message in the stream. The assistant message's text is appended to
/// as the stream arrives. Plain class with an observable
/// `text` so the UI updates live during streaming.
class ChatMessage(
    val role: String, // "user" | "assistant"
    text: String,
) {
    /**
     * The constructor argument is only the starting value. Assignments recompose readers live.
     */
    var text by mutableStateOf(text)

    val isUser: Boolean get() = role == "user"
}

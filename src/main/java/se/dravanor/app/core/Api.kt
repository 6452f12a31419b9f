package se.dravanor.app.core

import java.io.IOException

/** Human-readable message for a thrown error. */
fun Throwable.userMessage(): String = when (this) {
    is ApiError.Http -> when {
        code == 404 -> "Sidan finns inte längre."
        // Every 5xx status gets the retry-later text; statuses not listed here keep the "Serverfel
        // (code)." message.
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

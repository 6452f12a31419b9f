package se.dravanor.app.core

/** Error surfaced from the API. */
sealed class ApiError(message: String) : Exception(message) {
    /** 401 — no/invalid session. */
    data object Unauthorized : ApiError("Du måste logga in.")

    /** 403 — plan does not allow this feature. */
    data object Forbidden : ApiError("Din plan ger inte tillgång till detta.")

    /** A structured error returned by the server. */
    class Server(message: String) : ApiError(message)

    /** Error carrying only an HTTP status code. */
    data class Http(val code: Int) : ApiError("Serverfel ($code).")
}

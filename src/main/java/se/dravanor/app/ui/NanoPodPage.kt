package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * A missing "items" key decodes as empty; decoding needs a serializer for T.
 */
@Serializable
/** Generic wrapper for list responses of the form `{ "items": [...] }`. */
data class NanoPodPage<T>(val items: List<T> = emptyList())

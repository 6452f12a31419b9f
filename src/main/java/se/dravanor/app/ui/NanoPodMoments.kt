package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * A missing "moments" key decodes as an empty list, not an error.
 */
@Serializable
/** Wrapper for a `{ "moments": [...] }` envelope. */
data class NanoPodMoments(val moments: List<NanoPodMoment> = emptyList())

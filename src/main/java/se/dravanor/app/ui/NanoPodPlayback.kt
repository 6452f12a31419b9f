/*
 * Holds optional progress for kotlinx serialization; when progress is absent, it decodes as null.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class NanoPodPlayback(
    val progress: NanoPodProgress? = null
)

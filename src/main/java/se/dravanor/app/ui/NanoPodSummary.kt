/*
 * Serializable summary whose status, article result and error are optional and default to null.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class NanoPodSummary(
    val status: String? = null,
    val result: NanoPodArticle? = null,
    val error: NanoPodFailure? = null,
)

package se.dravanor.app.ui

import kotlinx.serialization.Serializable

/**
 * Why a NanoPod call failed: the error [code], if one was given.
 */
@Serializable
data class NanoPodFailure(
    val code: String? = null,
)

/*
 * Serializable team with a required slug and name, neither having a default.
 */
package se.dravanor.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class NanoPodTeam(
    val slug: String,
    val name: String,
)

/*
 * Serializable pair of RadarPoint lists; each defaults to empty when missing during decoding.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class TeamCompareRadar(
    val a: List<RadarPoint> = emptyList(),
    val b: List<RadarPoint> = emptyList(),
)

package se.dravanor.app.core

import kotlinx.serialization.Serializable

/** Snapshot of current match stats; every value is optional. */
@Serializable
data class AnalysisCurrentStats(
    val xg: Double? = null,
    val pressure: Double? = null,
    val possession: Double? = null,
    val shots: Double? = null,
    val shotsOnTarget: Double? = null,
)

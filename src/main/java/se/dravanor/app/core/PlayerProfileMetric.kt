/*
 * Serializable player profile metric whose getters render its numbers as display strings.
 */
package se.dravanor.app.core

import kotlinx.serialization.Serializable

@Serializable
data class PlayerProfileMetric(
    val key: String,
    val label: String = "",
    val value: Double = 0.0,
    val average: Double = 0.0,
    val percentile: Double = 0.0,
    val decimals: Int = 2,
) {
    /**
     * Formats with the default locale: decimals 2 turns 3.14159 into 3.14 or 3,14.
     */
    val formattedValue: String
        get() = "%.${decimals}f".format(value)

    val formattedAverage: String
        get() = "%.${decimals}f".format(average)

    /**
     * Math.round rounds half up, so 49.5 gives P50.
     */
    val formattedPercentile: String
        get() = "P${Math.round(percentile)}"
}

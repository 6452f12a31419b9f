package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Wire model for the entitlement payload.
 *
 * Every flag is optional on the wire and defaults to `false` when absent.
 */
@Serializable
public data class Entitlements(
    val footballPro: Boolean = false,
    val footballElite: Boolean = false,
    val hockeyPro: Boolean = false,
    val golfPro: Boolean = false,
    val mapsPro: Boolean = false,
    val tvPlus: Boolean = false,
    val adFree: Boolean = false,
)

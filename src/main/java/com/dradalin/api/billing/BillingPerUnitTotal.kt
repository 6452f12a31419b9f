/*
 * Serializable record pairing a name and block size with tiers; tiers default to an empty list
 * when omitted.
 */
package com.dradalin.api.billing

import kotlinx.serialization.Serializable

@Serializable
data class BillingPerUnitTotal(
  val name: String,
  val blockSize: Int,
  val tiers: List<BillingPerUnitTotalTier> = emptyList(),
)

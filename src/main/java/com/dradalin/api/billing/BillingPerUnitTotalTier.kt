/*
 * Serializable tier holding an optional quantity, which defaults to null, plus a fee per block and
 * a total amount.
 */
package com.dradalin.api.billing

import kotlinx.serialization.Serializable

@Serializable
data class BillingPerUnitTotalTier(
  val quantity: Int? = null,
  val feePerBlock: BillingMoneyAmount,
  val total: BillingMoneyAmount,
)

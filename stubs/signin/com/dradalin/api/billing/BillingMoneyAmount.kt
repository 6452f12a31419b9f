// Stand-in for the sign-in SDK's money amount (the SDK itself can't be had here).
package com.dradalin.api.billing

import kotlinx.serialization.Serializable

/** An amount in the currency's smallest unit, with its formatted text. */
@Serializable
data class BillingMoneyAmount(val amount: Long, val amountFormatted: String, val currency: String)

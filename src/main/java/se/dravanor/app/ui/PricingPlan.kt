package se.dravanor.app.ui

/** En prisplan med nyckel, etikett och funktionslista. */
data class PricingPlan(val key: String, val label: String, val features: List<String>)

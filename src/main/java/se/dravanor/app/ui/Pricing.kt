/*
 * Builds the plans offered per sport: PRO always, plus Elite for every sport except Hockey, with
 * feature texts naming the sport's productName.
 */
package se.dravanor.app.ui

import se.dravanor.app.core.Sport

object Pricing {
    /** Vilka planer som erbjuds, beroende på sport. */
    fun plansFor(sport: Sport): List<PricingPlan> {
        val pro = PricingPlan("pro", "PRO", listOf("AI-sammanfattningar per lag/match", "Smart ranking", "Avancerade filter", "Matchkontext-chat", "${sport.productName} Daily med ljud"))
        // The else branch means any sport other than Hockey, including newly added ones, gets both
        // plans.
        return when (sport) {
            // Hockey har bara ett paket.
            Sport.Hockey -> listOf(pro)
            else -> listOf(
                pro,
                PricingPlan("elite", "Elite", listOf("Allt i PRO", "Cross-source clustering", "Trenddetektering", "\"Vad händer idag för ditt lag\"", "Global ${sport.productName} AI")),
            )
        }
    }
}

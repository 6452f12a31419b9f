package se.dravanor.app.core

import android.content.Context
import android.telephony.TelephonyManager
import java.util.Locale

const val FLOW_EXTERNAL_WEB_CHECKOUT = "external_web_checkout"

const val WEB_SUPPORTING_TEXT =
    "Fortsätter på Nano Web"

/**
 * Inloggad och options innehåller external-web-checkout → [PurchaseEntry.ContinueOnWeb].
 * Utloggad → `None`. Inloggad utan checkout-options → `None`.
 */
fun purchaseEntry(
    options: List<PurchaseOption>,
    signedIn: Boolean,
    hasElite: Boolean,
): PurchaseEntry {
    if (!signedIn) return PurchaseEntry.None
    // Only the flow matters here; hasElite just chooses the label.
    if (options.none { it.flow == FLOW_EXTERNAL_WEB_CHECKOUT }) return PurchaseEntry.None
    return PurchaseEntry.ContinueOnWeb(
        if (hasElite) "Hantera prenumeration" else "Uppgradera kontot",
    )
}

/** Första kandidaten som (efter trim) är exakt två bokstäver a–z/A–Z, i versaler; annars null. */
fun normalizeCountry(vararg candidates: String?): String? {
    for (raw in candidates) {
        if (raw == null) continue
        val trimmed = raw.trim()
        // Only ASCII letters count; digits or accented letters fall to the next candidate.
        if (trimmed.length == 2 && trimmed.all { it in 'a'..'z' || it in 'A'..'Z' }) {
            return trimmed.uppercase()
        }
    }
    return null
}

/**
 * Bästa gissning av enhetens land utifrån nätet, SIM-kortet och språkinställningen.
 * `"ZZ"` om ingen av dem ger ett giltigt landskod.
 */
fun deviceCountry(context: Context): String {
    val tm =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
    // A failing or absent telephony lookup becomes null, so the SIM and locale are still tried.
    val fromNetwork = runCatching { tm?.networkCountryIso }.getOrNull()
    val fromSim = runCatching { tm?.simCountryIso }.getOrNull()
    val fromLocale = Locale.getDefault().country
    // Network wins over SIM, SIM over locale, because candidates are checked in argument order.
    return normalizeCountry(fromNetwork, fromSim, fromLocale) ?: "ZZ"
}

/** Måste börja med https:// och innehålla mer än bara schemat. */
fun isHandoffUrl(url: String): Boolean =
    url.startsWith("https://", ignoreCase = true) && url.length > "https://".length

/*
 * Loads web purchase options and entitlements for the signed-in user, decides whether a
 * continue-on-web entry is shown, opens the checkout link in a Custom Tab, and re-syncs the
 * account when the app resumes. WebHandoff keeps Compose-observable state (options, busy) and a
 * flow of user messages. ensureLoaded must run before start, because start only proceeds when
 * entry() gives ContinueOnWeb, and that needs a checkout option in options. start sets launched
 * just before leaving the app, and onResumed consumes that flag once.
 */
package se.dravanor.app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.json.decodeFromJsonElement

object WebHandoff {
    /**
     * These are Compose state, so UI reading options or busy recomposes when they change, and only
     * this object can set them.
     */
    var options by mutableStateOf<List<PurchaseOption>>(emptyList())
        private set
    var busy by mutableStateOf(false)
        private set
    /**
     * While subscribers exist, tryEmit succeeds only if fewer than 4 messages are waiting;
     * otherwise the message is dropped.
     */
    val messages = MutableSharedFlow<String>(extraBufferCapacity = 4)

    private var loadedFor: String? = null
    private var launched = false
    private var entitlements: Entitlements? = null

    private suspend fun fetchEntitlements(): Entitlements {
        val body = Api.raw("GET", "/api/me/entitlements", retry = false)
        return Api.json.decodeFromJsonElement<Entitlements>(Api.camelKeys(Api.json.parseToJsonElement(body)))
    }

    fun entry(): PurchaseEntry = purchaseEntry(options, Auth.signedIn, Auth.plan == UserPlan.ELITE)

    suspend fun ensureLoaded(context: Context) {
        val userId = Auth.userId
        if (!Auth.signedIn || userId == null) {
            loadedFor = null
            options = emptyList()
            entitlements = null
            return
        }
        // loadedFor is set before the requests and failures fall back to empty or null, so a
        // failed load is not retried for the same user.
        if (loadedFor == userId) return
        loadedFor = userId
        options = try {
            val body = Api.raw(
                "GET",
                "/api/billing/purchase-options",
                mapOf(
                    "platform" to "android",
                    "country" to deviceCountry(context),
                    "appVersion" to "0.1.0",
                ),
                retry = false,
            )
            Api.json.decodeFromJsonElement<PurchaseOptionsResponse>(
                Api.camelKeys(Api.json.parseToJsonElement(body)),
            ).options
        } catch (e: Throwable) {
            emptyList()
        }
        // If this fails, entitlements stays null, and onResumed then has nothing to compare a
        // later entitlements snapshot against.
        entitlements = try {
            fetchEntitlements()
        } catch (e: Throwable) {
            null
        }
    }

    suspend fun start(context: Context) {
        // busy stops a second call from starting a parallel handoff while one is running.
        if (busy) return
        if (entry() !is PurchaseEntry.ContinueOnWeb) return
        busy = true
        try {
            val url = Api.webHandoff(deviceCountry(context), "0.1.0")
            if (!isHandoffUrl(url)) throw ApiError.Server("ogiltig länk")
            // Marks that the user left for the web so onResumed refreshes the account.
            launched = true
            launch(context, Uri.parse(url))
        } catch (e: ApiError.Forbidden) {
            options = emptyList()
            messages.tryEmit("Det går inte att göra här just nu")
        } catch (e: ApiError.Unauthorized) {
            options = emptyList()
            Auth.sync()
        } catch (e: Exception) {
            messages.tryEmit("Kunde inte öppna Nano Web. Försök igen.")
        } finally {
            busy = false
        }
    }

    private fun launch(context: Context, uri: Uri) {
        val intent = CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setDefaultColorSchemeParams(
                CustomTabColorSchemeParams.Builder().setToolbarColor(0xFF2D5349.toInt()).build(),
            )
            .build()
        // If the Custom Tab launch throws, this falls back to a plain ACTION_VIEW intent. An
        // exception from that fallback reaches start's generic catch.
        try {
            intent.launchUrl(context, uri)
        } catch (e: Throwable) {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    suspend fun onResumed() {
        if (!launched) return
        launched = false
        val before = Auth.plan
        val beforeCore = entitlements
        Auth.sync()
        val after = try {
            fetchEntitlements()
        } catch (e: Throwable) {
            null
        }
        // A failed refetch keeps the previous entitlements instead of clearing them.
        if (after != null) entitlements = after
        // A change in entitlements only counts when both snapshots exist. For example, beforeCore
        // null and after non-null reports nothing unless the plan changed.
        val changed = Auth.plan != before ||
            (beforeCore != null && after != null && after != beforeCore)
        if (changed) messages.tryEmit("Ditt konto är uppdaterat")
    }
}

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
    // For example, signed in with flows ["x", "external_web_checkout"] gives ContinueOnWeb, and an
    // empty list gives None. hasElite only picks the label.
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
        // For example, " se " becomes "SE", while "SWE" or "S1" is skipped and the next candidate
        // is tried.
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
    // runCatching turns a throwing getter into null, and a missing TelephonyManager also gives
    // null, so the next source is used.
    val fromNetwork = runCatching { tm?.networkCountryIso }.getOrNull()
    val fromSim = runCatching { tm?.simCountryIso }.getOrNull()
    val fromLocale = Locale.getDefault().country
    return normalizeCountry(fromNetwork, fromSim, fromLocale) ?: "ZZ"
}

/** Måste börja med https:// och innehålla mer än bara schemat. */
fun isHandoffUrl(url: String): Boolean =
    url.startsWith("https://", ignoreCase = true) && url.length > "https://".length

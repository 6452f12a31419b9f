package se.dravanor.app.core

/**
 * Purchase entry point offered to the user: either none at all, or a
 * prompt to continue the purchase on the web.
 */
sealed interface PurchaseEntry {
    data object None : PurchaseEntry

    /**
     * Callers passing only a label get the fixed Swedish supporting caption by default.
     */
    data class ContinueOnWeb(
        val label: String,
        val supporting: String = "Fortsätter på Nano Web",
    ) : PurchaseEntry
}

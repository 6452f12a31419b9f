package se.dravanor.app.core

/**
 * Användarens plan: "free" | "pro" | "elite". Okända värden och null ger FREE.
 */
enum class UserPlan {
    FREE, PRO, ELITE;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "PRO" also yields FREE.
         */
        fun from(raw: String?): UserPlan = when (raw) {
            "elite" -> ELITE
            "pro" -> PRO
            else -> FREE
        }
    }
}

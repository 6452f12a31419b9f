package se.dravanor.app.core

import kotlinx.serialization.Serializable

/**
 * Per-feature entitlement state attached to article payloads. Defaults leave
 * the feature unlocked on the free plan.
 */
@Serializable
data class ArticleAccessState(
    val feature: String = "",
    val unlocked: Boolean = true,
    val requiredPlan: String = "free",
)

/*
 * Gates each app feature behind the lowest UserPlan that unlocks it, and allowedFor grants access
 * when the given plan compares at or above that minimum under UserPlan's ordering.
 */
package se.dravanor.app.core

/**
 * Feature-kataloget.
 *
 * Varje feature mappar till minsta plan den kräver.
 */
enum class AccessFeature(
    val key: String,
    val required: UserPlan,
) {
    BasicFilter("basicFilter", UserPlan.FREE),
    AdvancedFilter("advancedFilter", UserPlan.PRO),
    Articles("articles", UserPlan.FREE),
    AiSummaries("aiSummaries", UserPlan.PRO),
    SmartRanking("smartRanking", UserPlan.PRO),
    /**
     * This is the only entry requiring ELITE, so a PRO plan passes it only if PRO does not sort
     * below ELITE.
     */
    CrossSourceCluster("crossSourceCluster", UserPlan.ELITE),
    EliteBrief("eliteBrief", UserPlan.PRO),
    PushAlerts("pushAlerts", UserPlan.FREE),
    UnlimitedFeed("unlimitedFeed", UserPlan.FREE),
    AiChat("aiChat", UserPlan.PRO),
    GlobalAiChat("globalAiChat", UserPlan.PRO),
    PodcastClips("podcastClips", UserPlan.PRO),
    PodcastAiChat("podcastAiChat", UserPlan.PRO),
    BriefAudio("briefAudio", UserPlan.PRO),
    ForumSummary("forumSummary", UserPlan.PRO),
    TransferSignals("transferSignals", UserPlan.PRO),
    /**
     * The semicolon ends the entry list so that members can follow.
     */
    ;

    /** Enkel, konsistent beslutsfunktion: planen måste vara minst den krävda. */
    fun allowedFor(plan: UserPlan): Boolean = plan >= required
}

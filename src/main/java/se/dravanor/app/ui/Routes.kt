package se.dravanor.app.ui

import se.dravanor.app.core.Destination

/** Central route definitions. */
object Routes {
    const val daily = "daily"
    const val league = "league"
    const val analyses = "analyses"
    const val profile = "profile"
    const val search = "search"
    const val scout = "scout"
    const val ask = "ask"
    const val pricing = "pricing"
    const val statistik = "statistik"

    fun article(slug: String) = "article/" + enc(slug)
    fun team(slug: String) = "team/" + enc(slug)
    /** Top-level tab route. */
    fun tab(d: Destination) = "tab/" + d.id
    /**
     * Numeric ids need no encoding, unlike the string arguments passed through enc.
     */
    fun match(id: Long) = "match/$id"
    fun matchChat(id: Long) = "matchchat/$id"
    /**
     * The "?name=" key is always added. When no name is given its value is empty rather than the
     * key being left out.
     */
    fun player(idOrSlug: String, name: String? = null) =
        "player/" + enc(idOrSlug) + "?name=" + enc(name ?: "")
    /**
     * Both query keys are always present, with empty values when null, so the route string always
     * has the same form.
     */
    fun forum(teamSlug: String? = null, articleId: String? = null) =
        "forum?team=" + enc(teamSlug ?: "") + "&article=" + enc(articleId ?: "")
    /** Route to a single thread by its post id. */
    fun thread(postId: String) = "thread/" + enc(postId)
    fun podcast(id: String? = null) = "podcast?id=" + enc(id ?: "")
    fun podcastChat(id: String) = "podcastchat/" + enc(id)
    /** Route to a single podcast show. */
    fun podcastShow(id: String) = "podcastshow/" + enc(id)
    /** Route to a single analysis. */
    fun analysis(id: String) = "analysis/" + enc(id)
    /** Public user profile, e.g. `Routes.publicProfile(userId)`. */
    fun publicProfile(userId: String) = "user/" + enc(userId)

    /** Guard: only accept "/"-joined safe segments (no %2F can reconstruct extra ones). */
    private val safeSegment = Regex("[A-Za-z0-9_-]{1,120}")

    /**
     * Translates an incoming web URL path into the tab to open plus an optional in-app route
     * within it. Returns null when no path remains, the path is malformed (any segment failing
     * the segment guard), or the path is not a recognised deep link.
     */
    fun fromPath(segments: List<String>): Pair<Destination, String?>? {
        // Checking every segment first means one bad segment rejects the whole path, even if it is
        // not the first or second. The pattern has no '%' or '/', so an encoded slash cannot add
        // segments. An empty list passes this check and returns null on the next line.
        if (segments.any { !safeSegment.matches(it) }) return null
        val first = segments.firstOrNull() ?: return null
        val next = segments.getOrNull(1)
        // Some prefixes return null when the second segment is missing, such as "artikel" or
        // "spelare", so the path is not a deep link. Others, such as "lag" or "match", still open
        // their tab with a null route. "match/abc" opens Match with no route. For "forum/x/y" the
        // third segment wins as a thread id. "podcast/avsnitt" alone opens Podcast with no route.
        return when (first) {
            "artikel", "nyhet" -> next?.let { Destination.Nyheter to article(it) }
            "nyheter" -> Destination.Nyheter to null
            "lag", "feed" -> Destination.MittLag to next?.let { team(it) }
            "mitt-lag" -> Destination.MittLag to null
            "match" -> Destination.Match to next?.toLongOrNull()?.let { match(it) }
            "analys" -> Destination.Match to (if (next != null) analysis(next) else analyses)
            "spelare" -> next?.let { Destination.Match to player(it) }
            "statistik" -> Destination.Match to (if (next == "scout") scout else statistik)
            "forum" -> Destination.Nyheter to (segments.getOrNull(2)?.let { thread(it) } ?: forum(next))
            "podcast" -> Destination.Podcast to (if (next == "avsnitt") segments.getOrNull(2) else next)?.let { podcast(it) }
            "daily" -> Destination.MittLag to daily
            "konto", "profil" -> Destination.MittLag to profile
            "prenumerera" -> Destination.MittLag to pricing
            "ai" -> Destination.MittLag to ask
            // League tables open on the Match tab.
            "allsvenskan", "shl" -> Destination.Match to league
            else -> null
        }
    }
}

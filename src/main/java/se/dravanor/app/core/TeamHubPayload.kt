/*
 * Turns one team-hub JSON object into a TeamHubPayload and derives display values from it. The
 * factory `from` decodes `team` strictly and every other key through a local helper that falls
 * back to a default. The computed properties then merge duplicated data: season stats over the
 * top-level points and played fields, and the fixture lists over the single next and last match
 * summaries.
 */
package se.dravanor.app.core

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject

/** Everything shown on one team's hub. Only `team` is required; every other
 *  section decodes leniently (a missing, null or malformed field becomes
 *  null or an empty list). */
data class TeamHubPayload(
    val team: TeamInfo,
    val position: Int?,
    val stats: TeamSeasonStats?,
    val form: List<String>,
    val radar: List<RadarPoint>,
    val topScorers: List<LeaderRow>,
    val topAssists: List<LeaderRow>,
    val squad: List<LeaderRow>,
    val recent: List<FixtureRow>,
    val upcoming: List<FixtureRow>,
    val news: List<DashArticle>,
    val threads: List<DashThread>,
    val points: Int?,
    val played: Int?,
    val nextMatch: HubMatchSummary?,
    val lastMatch: HubMatchSummary?,
    val guest: Boolean?,
) {
    /** The team's SportsMonks id, or SYNTHETIC_TEAM when it has none. */
    val effectiveSmId: Long get() = team.sportsmonksId ?: SYNTHETIC_TEAM
    /**
     * Points from stats win whenever stats is present and gives a value, otherwise the top-level
     * field is used; for example, stats null with points 12 gives 12.
     */
    val effectivePoints: Int? get() = stats?.points ?: points
    /**
     * Uses the same precedence as effectivePoints: stats first, then the top-level played field.
     */
    val effectivePlayed: Int? get() = stats?.played ?: played
    /** Upcoming fixtures; when there are none, the next match shaped as a
     *  not-started FixtureRow. */
    val effectiveUpcoming: List<FixtureRow> get() =
        if (upcoming.isNotEmpty()) upcoming
        else listOfNotNull(nextMatch?.asFixtureRow(team.name, "NS"))
    /** Recent fixtures; when there are none, the last match shaped as a
     *  finished FixtureRow. */
    val effectiveRecent: List<FixtureRow> get() =
        if (recent.isNotEmpty()) recent
        else listOfNotNull(lastMatch?.asFixtureRow(team.name, "FT"))

    /**
     * Holds the placeholder id constants and the JSON factory.
     */
    companion object {
        /** Placeholder ids for teams without a SportsMonks id. */
        const val SYNTHETIC_TEAM = -1L
        // Its value differs from SYNTHETIC_TEAM, so the two placeholders cannot be mistaken for
        // each other.
        const val SYNTHETIC_OPPONENT = -2L

        // Throws if `team` is missing (getValue) or fails to decode, while every other field
        // degrades to its default instead.
        fun from(o: JsonObject): TeamHubPayload {
            // An absent key, a JSON null, a decoded null and a decode exception caught by
            // runCatching all end in the default `d`; for example, "form": 5 fails to decode as a
            // list and gives emptyList().
            fun <T> dec(key: String, ser: KSerializer<T?>, d: T): T =
                runCatching { o[key]?.takeUnless { it is JsonNull }
                    ?.let { Api.json.decodeFromJsonElement(ser, it) } }.getOrNull() ?: d
            // Arguments are evaluated in the order written, so `team` is decoded first and a
            // failure there stops before any other key is read.
            return TeamHubPayload(
                team       = Api.json.decodeFromJsonElement(TeamInfo.serializer(),
                                o.getValue("team")),
                position   = dec("position", Int.serializer().nullable, null),
                stats      = dec("stats", TeamSeasonStats.serializer().nullable, null),
                form       = dec("form", ListSerializer(String.serializer()).nullable, emptyList()),
                radar      = dec("radar", ListSerializer(RadarPoint.serializer()).nullable, emptyList()),
                topScorers = dec("topScorers", ListSerializer(LeaderRow.serializer()).nullable, emptyList()),
                topAssists = dec("topAssists", ListSerializer(LeaderRow.serializer()).nullable, emptyList()),
                squad      = dec("squad", ListSerializer(LeaderRow.serializer()).nullable, emptyList()),
                recent     = dec("recent", ListSerializer(FixtureRow.serializer()).nullable, emptyList()),
                upcoming   = dec("upcoming", ListSerializer(FixtureRow.serializer()).nullable, emptyList()),
                news       = dec("news", ListSerializer(DashArticle.serializer()).nullable, emptyList()),
                threads    = dec("threads", ListSerializer(DashThread.serializer()).nullable, emptyList()),
                points     = dec("points", Int.serializer().nullable, null),
                played     = dec("played", Int.serializer().nullable, null),
                nextMatch  = dec("nextMatch", HubMatchSummary.serializer().nullable, null),
                lastMatch  = dec("lastMatch", HubMatchSummary.serializer().nullable, null),
                guest      = dec("guest", Boolean.serializer().nullable, null),
            )
        }
    }
}

package se.dravanor.app.core

import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Time helpers. ISO timestamps are normalised to an Instant and then rendered
 * in Europe/Stockholm wall-clock.
 */
object Time {
    val zone: ZoneId = ZoneId.of("Europe/Stockholm")
    private val sv = Locale.forLanguageTag("sv-SE")

    /** Best-effort parse of the API's timestamp strings into an Instant. */
    fun parse(iso: String?): Instant? {
        if (iso.isNullOrBlank()) return null
        // Tries an offset timestamp, then a Z instant, then an offset-less one read as UTC. Any
        // parse failure yields null instead of throwing.
        return runCatching { OffsetDateTime.parse(iso).toInstant() }
            .recoverCatching { Instant.parse(iso) }
            .recoverCatching {
                // "2026-05-01T13:10:00" with no offset — assume Zulu (treat as UTC).
                Instant.parse(iso.trim().replace(' ', 'T') + "Z")
            }
            .getOrNull()
    }

    /** Format an ISO timestamp using a DateTimeFormatter pattern, Swedish locale. */
    fun format(iso: String?, pattern: String, fallback: String = ""): String {
        val inst = parse(iso) ?: return fallback
        return DateTimeFormatter.ofPattern(pattern, sv).format(inst.atZone(zone))
    }

    fun stockholm(iso: String?): ZonedDateTime? = parse(iso)?.atZone(zone)

    fun today(): LocalDate = LocalDate.now(zone)

    /** "Just nu" / "5 min sedan" / "2 tim sedan" / "1 dag sedan" / "3 dagar sedan". */
    fun relative(iso: String?, now: Instant = Instant.now()): String {
        val then = parse(iso) ?: return ""
        // A timestamp in the future is clamped to zero, so it reads "Just nu" instead of a
        // negative age.
        val secs = (now.epochSecond - then.epochSecond).coerceAtLeast(0)
        return when {
            secs < 60        -> "Just nu"
            secs < 3_600     -> "${secs / 60} min sedan"
            secs < 86_400    -> "${secs / 3_600} tim sedan"
            // 86 400 to 172 799 seconds is singular, so 90 000 s gives "1 dag sedan".
            secs < 172_800   -> "1 dag sedan"
            else             -> "${secs / 86_400} dagar sedan"
        }
    }

    /** "5 min" / "2 tim" / "igår" / "3 maj" — for compact card labels. */
    fun short(iso: String?, now: Instant = Instant.now()): String {
        val then = parse(iso) ?: return ""
        val secs = (now.epochSecond - then.epochSecond).coerceAtLeast(0)
        return when {
            // Under a minute still shows "1 min". For example, 30 s gives 30/60 = 0, which is
            // raised to 1.
            secs < 3_600   -> "${maxOf(1L, secs / 60)} min"
            secs < 86_400  -> "${secs / 3_600} tim"
            // "igår" means 24 to 48 elapsed hours, not the previous calendar day.
            secs < 172_800 -> "igår"
            else           -> DateTimeFormatter.ofPattern("d MMMM", sv)
                .format(then.atZone(zone))
        }
    }
}

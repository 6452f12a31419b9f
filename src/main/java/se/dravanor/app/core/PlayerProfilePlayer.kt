package se.dravanor.app.core

import java.time.LocalDate
import java.time.Period
import kotlinx.serialization.Serializable

/** Sektionsblocket "Spelare" i spelar-profilen. */
@Serializable
data class PlayerProfilePlayer(
    val sportmonksId: Long,
    val fullname: String = "",
    val slug: String? = null,
    val image: String? = null,           // porträttbild
    val position: String? = null,        // huvudposition
    val birthdate: String? = null,       // ISO-datum "YYYY-MM-DD"
    val height: Int? = null,
    val weight: Int? = null,
) {
    /** Ålder i år beräknad från [birthdate] fram till dagens datum. */
    val age: Int?
        get() = birthdate?.let {
            try {
                // take(10) keeps only the date part, so a value like "2000-05-17T00:00:00" still
                // parses; years counts whole years only.
                Period.between(LocalDate.parse(it.take(10)), Time.today()).years
            } catch (e: Throwable) {
                // A malformed birthdate yields null instead of throwing.
                null
            }
        }
}

/*
 * Central set of Compose text styles grouped as headings, body and metadata text, micro labels and
 * numeric figures. Each style fixes size, weight and line height; displayTitle and heading tighten
 * letter spacing, and the stat styles turn on the "tnum" font feature so every digit takes the
 * same width.
 */
package se.dravanor.app.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Typografi — tabular numerics för siffror, tighta rubrikspann.
 */
object NanoType {
    // Rubriker.
    val displayTitle = TextStyle(fontSize = 30.sp, fontWeight = FontWeight.ExtraBold, letterSpacing = (-0.7).sp, lineHeight = 34.sp)
    val sectionTitle = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold, lineHeight = 23.sp)
    val cardHeadline = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.SemiBold, lineHeight = 22.sp)
    /**
     * Sits between displayTitle (30sp) and sectionTitle (18sp) in size, with lighter negative
     * tracking than displayTitle (-0.3sp vs -0.7sp).
     */
    val heading = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold, letterSpacing = (-0.3).sp, lineHeight = 27.sp)
    /**
     * Same 16sp size as body but SemiBold, with a tighter 21sp line height instead of 23sp.
     */
    val callout = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold, lineHeight = 21.sp)

    // Brödtext / metadata.
    val body = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Normal, lineHeight = 23.sp)
    val meta = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal, lineHeight = 18.sp)
    /**
     * Only style here with positive letter spacing.
     */
    val caption = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium, letterSpacing = 0.8.sp, lineHeight = 16.sp)
    // Mikro-etiketter.
    val label = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.SemiBold, lineHeight = 14.sp)

    // Siffror — tabular ("tnum") så kolumner/poäng/priser står still.
    val statLarge = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold, fontFeatureSettings = "tnum", lineHeight = 28.sp)
    val statMedium = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.SemiBold, fontFeatureSettings = "tnum", lineHeight = 22.sp)
    val statSmall = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium, fontFeatureSettings = "tnum", lineHeight = 19.sp)
}

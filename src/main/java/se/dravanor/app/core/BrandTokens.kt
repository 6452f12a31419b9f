/*
 * Holds shared visual constants: a minimum touch target size, two animation durations in
 * milliseconds, and colors, most paired as light and dark variants.
 */
package se.dravanor.app.core

object BrandTokens {
    const val touchTargetMinimum = 48

    const val durationFastMs = 200

    const val durationBaseMs = 250

    /**
     * Colors are ARGB values written as Long literals; the leading FF alpha byte makes each one
     * fully opaque.
     */
    const val green = 0xFF2D5349L

    const val greenOnDark = 0xFF5FA98CL

    const val backgroundLight = 0xFFFAFAF8L

    const val backgroundDark = 0xFF000000L

    const val foregroundLight = 0xFF111111L

    const val foregroundDark = 0xFFF4F4F2L

    const val surfaceLight = 0xFFF3F2F0L

    const val surfaceDark = 0xFF151516L

    const val cardLight = 0xFFFFFFFFL

    const val cardDark = 0xFF1B1B1CL

    const val mutedForegroundLight = 0xFF8A8885L

    const val mutedForegroundDark = 0xFF7D7D7AL

    const val borderLight = 0xFFE2E0DCL

    const val borderDark = 0xFF2C2C2EL

    const val successLight = 0xFF0B5C43L

    const val successDark = 0xFF25C48FL

    const val destructiveLight = 0xFFD61F1FL

    const val destructiveDark = 0xFFFF453AL
}

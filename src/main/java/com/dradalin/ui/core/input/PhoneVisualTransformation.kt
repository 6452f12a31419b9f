package com.dradalin.ui.core.input

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.google.i18n.phonenumbers.PhoneNumberUtil
import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.coerceIn

/**
 * Provides a phone number visual transformation that applies as-you-type formatting for a region.
 *
 * The transformation uses libphonenumber's AsYouTypeFormatter to format input digits as the user
 * types and produces a [VisualTransformation] suitable for use in Compose text fields.
 *
 * @param regionIso ISO 3166-1 alpha-2 region code used to select the formatting rules (for example,
 *   "US" or "GB").
 * @return A [VisualTransformation] that formats the raw text according to the provided region.
 */
internal fun phoneVisualTransformation(regionIso: String): VisualTransformation {
  return VisualTransformation { text ->
    val raw = text.text

    // The formatter keeps state between inputDigit calls, so the formatted text is rebuilt from
    // the whole raw text on every call.
    val fmt = phoneUtil.getAsYouTypeFormatter(regionIso)
    fmt.clear()

    // One slot per caret position, including the one after the last character, so the array has
    // raw.length + 1 entries.
    val rawToFmt = IntArray(raw.length + 1) { 0 } // index in raw -> caret position in formatted
    var formatted = ""
    rawToFmt[0] = 0
    for (i in raw.indices) {
      val ch = raw[i]
      // Characters other than digits and '+' are skipped, so their caret maps to the same spot as
      // the one before them.
      formatted = if (ch == '+' || ch.isDigit()) fmt.inputDigit(ch) else formatted
      rawToFmt[i + 1] = formatted.length
    }

    val fLen = formatted.length
    // Clamps every caret to the final text length. inputDigit can reformat earlier output, so a
    // prefix's length may exceed the final text.
    repeat(raw.length + 1) { i -> rawToFmt[i] = min(rawToFmt[i], fLen) }

    val fmtToRaw = IntArray(fLen + 1)
    var r = 0
    for (f in 0..fLen) {
      // Each formatted caret maps to the first raw index whose formatted caret is at least f. For
      // example, rawToFmt [0,1,3] gives fmtToRaw [0,1,2,2].
      while (r < rawToFmt.size && rawToFmt[r] < f) r++
      fmtToRaw[f] = max(0, min(r, raw.length))
    }

    val mapping =
      object : OffsetMapping {
        // Out-of-range offsets are clamped rather than indexing past the arrays.
        override fun originalToTransformed(offset: Int): Int =
          rawToFmt[offset.coerceIn(0, raw.length)]

        override fun transformedToOriginal(offset: Int): Int =
          fmtToRaw[offset.coerceIn(0, fLen)]
      }

    TransformedText(AnnotatedString(formatted), mapping)
  }
}

/** Lazily initialized instance of [PhoneNumberUtil] used to format phone numbers as the user types. */
private val phoneUtil: PhoneNumberUtil by lazy { PhoneNumberUtil.getInstance() }

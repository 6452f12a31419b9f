// Stand-in for the sign-in SDK's phone number display helper (the SDK itself can't be had here).
package com.dradalin.ui.util

import com.google.i18n.phonenumbers.PhoneNumberUtil

/** An international number ("+46...") in international format; anything else as it is. */
val String.formattedAsPhoneNumberIfPossible: String
    get() = getFormattedAsPhoneNumberIfPossible()

@JvmName("formatAsPhoneNumberIfPossible")
fun String.getFormattedAsPhoneNumberIfPossible(): String {
    val util = PhoneNumberUtil.getInstance()
    return runCatching { util.format(util.parse(this, "ZZ"), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) }
        .getOrDefault(this)
}

/*
 * Maps a sign-in factor's strategy string to a localized action label and a drawable icon. Both
 * lookups return null for strategies they don't list. iconResource covers fewer strategies than
 * actionText, so totp and backup_code get text but no icon.
 */
package com.dradalin.ui.util

import android.content.Context
import androidx.annotation.DrawableRes
import com.dradalin.api.network.model.factor.Factor
import com.dradalin.ui.R

class TextIconHelper {
    fun actionText(
        factor: Factor,
        context: Context,
    ): String? {
        return when (factor.strategy) {
            "email_code" -> {
                val email = factor.safeIdentifier
                // A null or blank identifier falls back to the generic label without the address.
                if (email.isNullOrBlank()) context.getString(R.string.email_code)
                else context.getString(R.string.email_code_to_email, email)
            }
            "password" -> context.getString(R.string.sign_in_with_your_password)
            "passkey" -> context.getString(R.string.sign_in_with_your_passkey)
            "phone_code" -> {
                val phone = factor.safeIdentifier
                // The phone goes through formattedAsPhoneNumberIfPossible before insertion, while
                // email identifiers are inserted as they are.
                if (phone.isNullOrBlank()) context.getString(R.string.send_sms_code)
                else context.getString(R.string.send_sms_code_to_phone, phone.formattedAsPhoneNumberIfPossible)
            }
            "email_link" -> {
                val email = factor.safeIdentifier
                // Without an identifier, the same send_email_to template is filled with the
                // generic email_address string instead.
                if (email.isNullOrBlank()) context.getString(R.string.send_email_to, context.getString(R.string.email_address))
                else context.getString(R.string.send_email_to, email)
            }
            "totp" -> context.getString(R.string.use_your_authenticator_app)
            "backup_code" -> context.getString(R.string.use_a_backup_code)
            else -> null
        }
    }

    @DrawableRes
    fun iconResource(factor: Factor): Int? {
        return when (factor.strategy) {
            "email_code", "email_link" -> R.drawable.ic_email
            "password" -> R.drawable.ic_lock
            "passkey" -> R.drawable.ic_fingerprint
            "phone_code" -> R.drawable.ic_sms
            else -> null
        }
    }
}

/*
 * Holds one composable lambda that stacks four phone number fields in a full-width column on the
 * Material background, spaced and padded by dp12. The fields show an empty value, two complete
 * numbers with different country prefixes, and a short number with a message. Every field ignores
 * edits, so each keeps its given value.
 */
package com.dradalin.ui.core.input

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dradalin.ui.core.dimens.dp12

internal object `ComposableSingletons$ClerkPhoneNumberFieldKt` {

  internal val phoneNumberFields: @Composable () -> Unit =
    @Composable {
      Column(
        modifier =
          Modifier.background(color = MaterialTheme.colorScheme.background)
            .fillMaxWidth()
            .padding(all = dp12),
        verticalArrangement = Arrangement.spacedBy(dp12),
        horizontalAlignment = Alignment.Start,
      ) {
        ClerkPhoneNumberField(value = "", onValueChange = {})
        ClerkPhoneNumberField(value = "+1 5551234567", onValueChange = {})
        ClerkPhoneNumberField(value = "+44 20 1234 5678", onValueChange = {})
        // Only this field passes supportingText, paired with an incomplete number so the message
        // appears next to it.
        ClerkPhoneNumberField(
          value = "+1 555",
          onValueChange = {},
          supportingText = "The value entered is in an invalid format. Please check and correct it.",
        )
      }
    }
}

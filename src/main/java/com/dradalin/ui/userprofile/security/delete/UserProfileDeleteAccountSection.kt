/*
 * Renders a profile section with a muted uppercase heading and one danger-colored button row whose
 * click calls the caller's onDeleteAccount. Everything is drawn inside ClerkMaterialTheme, so
 * colors and text styles come from it.
 */
package com.dradalin.ui.userprofile.security.delete

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.extensions.withMediumWeight
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.common.UserProfileButtonRow
import java.util.Locale

@Composable
internal fun UserProfileDeleteAccountSection(modifier: Modifier = Modifier, onDeleteAccount: () -> Unit) {
  ClerkMaterialTheme {
    // The caller's modifier is chained with then after the fixed width, background and top
    // padding, so it adds to them rather than replacing them.
    Column(
      Modifier
        .fillMaxWidth()
        .background(ClerkMaterialTheme.colors.background)
        .padding(top = dp16)
        .then(modifier),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start) {
        // Uppercasing with Locale.ROOT keeps the heading the same on every device locale, avoiding
        // locale rules such as the Turkish dotted i.
        Text(
          stringResource(R.string.account).uppercase(Locale.ROOT),
          modifier = Modifier.padding(horizontal = dp24),
          color = ClerkMaterialTheme.colors.mutedForeground,
          style = ClerkMaterialTheme.typography.bodySmall.withMediumWeight())
        // onClick receives onDeleteAccount unchanged, so a click does exactly what the caller
        // supplied.
        UserProfileButtonRow(
          text = stringResource(R.string.delete_account),
          color = ClerkMaterialTheme.colors.danger,
          style = ClerkMaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold),
          onClick = onDeleteAccount)
      }
  }
}

@Preview
@Composable
private fun Preview() {
  // The empty callback and default modifier make the preview's row do nothing when clicked.
  UserProfileDeleteAccountSection(onDeleteAccount = {})
}

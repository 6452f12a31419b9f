/*
 * Renders one row of the user profile's multi-factor list for a Style (authenticator app, SMS
 * phone number or backup codes): an icon, an optional default badge and title, a label and a
 * trailing more-menu. Menu actions are remembered references to UserProfileMfaViewModel methods.
 * The row also observes the view model's state: when backup codes are generated, it navigates to
 * the backup code view and then calls resetState. Style.text and Style.icon map each style variant
 * to its string and drawable resources. Which menu items are enabled depends on the style and, for
 * SMS, on Clerk.user's TOTP flag and the number's default flag.
 */
package com.dradalin.ui.userprofile.security.mfa

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.Clerk
import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.ui.R
import com.dradalin.ui.core.badge.Badge
import com.dradalin.ui.core.badge.ClerkBadgeType
import com.dradalin.ui.core.dimens.dp0
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp18
import com.dradalin.ui.core.dimens.dp4
import com.dradalin.ui.core.menu.DropDownItem
import com.dradalin.ui.core.menu.ItemMoreMenu
import com.dradalin.ui.core.spacers.Spacers
import com.dradalin.ui.theme.ClerkMaterialTheme
import com.dradalin.ui.userprofile.LocalUserProfileState
import com.dradalin.ui.userprofile.PreviewUserProfileStateProvider
import com.dradalin.ui.userprofile.UserProfileDestination
import com.dradalin.ui.util.getFormattedAsPhoneNumberIfPossible
import kotlinx.collections.immutable.persistentListOf

@Composable
internal fun UserProfileMfaRow(
  style: Style,
  modifier: Modifier = Modifier,
  isDefault: Boolean = false,
  title: String? = null,
  viewModel: UserProfileMfaViewModel = viewModel(),
) {
  val state by viewModel.state.collectAsStateWithLifecycle()
  val userProfileState = LocalUserProfileState.current
  // True when a badge or title will sit above the label, which switches the icon from centred to
  // top alignment.
  val hasHeader = isDefault || title != null

  if (state is UserProfileMfaViewModel.State.BackupCodesGenerated) {
    // Keyed on Unit, so the effect runs once while this branch stays composed. Calling resetState
    // after navigating lets a later BackupCodesGenerated state enter the branch again and start a
    // new effect.
    LaunchedEffect(Unit) {
      // The explicit cast is needed because state is a delegated property, which Kotlin will not
      // smart-cast after the is check.
      val codes = (state as UserProfileMfaViewModel.State.BackupCodesGenerated).codes
      userProfileState.navigateTo(UserProfileDestination.BackupCodeView(codes = codes))
      viewModel.resetState()
    }
  }

  ClerkMaterialTheme {
    Row(
      modifier =
        Modifier.fillMaxWidth().background(ClerkMaterialTheme.colors.background).then(modifier),
      horizontalArrangement = Arrangement.spacedBy(dp16),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      MfaIcon(title, hasHeader, style)
      MfaContent(isDefault, title, style)
      // The weighted spacer takes the leftover width, pushing the menu to the row's end.
      Spacer(modifier = Modifier.weight(1f))

      // Keyed on viewModel, these references stay the same across recompositions while the view
      // model instance is unchanged, so MfaMoreMenu receives stable callbacks.
      val deleteTotp = remember(viewModel) { viewModel::deleteTotp }
      val deletePhoneNumber = remember(viewModel) { viewModel::deletePhoneNumber }
      val setDefaultSecondFactor = remember(viewModel) { viewModel::makeDefaultSecondFactor }
      val regenerateBackupCodes = remember(viewModel) { viewModel::regenerateBackupCodes }

      MfaMoreMenu(
        style = style,
        onDeleteTotp = deleteTotp,
        onDeletePhoneNumber = deletePhoneNumber,
        onMakeDefaultSecondFactor = setDefaultSecondFactor,
        onRegenerateBackupCodes = regenerateBackupCodes,
      )
    }
  }
}

@Composable
private fun RowScope.MfaIcon(title: String?, hasHeader: Boolean, style: Style) {
  // A title adds 4dp of top padding to the icon; a badge alone leaves it flush with the top.
  val paddingTop = if (title != null) dp4 else dp0

  if (hasHeader) {
    Icon(
      painter = painterResource(id = style.icon()),
      contentDescription = null,
      modifier =
        Modifier
          .padding(top = paddingTop)
          .size(dp18)
          .align(Alignment.Top),
      tint = ClerkMaterialTheme.colors.mutedForeground,
    )
  } else {
    // With no header, the 18dp box centres the icon vertically against the single label line.
    Box(
      modifier = Modifier.size(dp18).align(Alignment.CenterVertically),
      contentAlignment = Alignment.Center,
    ) {
      Icon(
        painter = painterResource(id = style.icon()),
        contentDescription = null,
        modifier = Modifier.size(dp18),
        tint = ClerkMaterialTheme.colors.mutedForeground,
      )
    }
  }
}

@Composable
private fun MfaContent(isDefault: Boolean, title: String?, style: Style) {
  Column(
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.Start,
  ) {
    // When the badge is shown, a 4dp spacer separates it from the title or label below.
    if (isDefault) {
      Badge(
        text = stringResource(id = R.string.default_text),
        badgeType = ClerkBadgeType.Secondary,
      )
      Spacers.Vertical.Spacer4()
    }
    if (title != null) {
      Text(
        text = title,
        color = ClerkMaterialTheme.colors.mutedForeground,
        style = ClerkMaterialTheme.typography.bodyMedium,
      )
    }
    Text(
      text = style.text(),
      color = ClerkMaterialTheme.colors.foreground,
      style = ClerkMaterialTheme.typography.bodyLarge,
    )
  }
}

@Preview(showBackground = true)
@Composable
private fun Preview() {
  PreviewUserProfileStateProvider(
    content = {
      UserProfileMfaRow(style = Style.AuthenticatorApp)
    },
  )
}

/**
 * For Sms, the number is formatted with getFormattedAsPhoneNumberIfPossible and placed into
 * sms_code_with_number.
 */
@Composable
internal fun Style.text(): String =
  when (this) {
    Style.AuthenticatorApp -> stringResource(R.string.authenticator_app)
    is Style.Sms ->
      stringResource(
        R.string.sms_code_with_number,
        phoneNumber.phoneNumber.getFormattedAsPhoneNumberIfPossible(),
      )
    Style.BackupCodes -> stringResource(R.string.backup_codes)
  }

@Composable
internal fun Style.icon() =
  when (this) {
    Style.AuthenticatorApp -> R.drawable.ic_key
    is Style.Sms -> R.drawable.ic_phone
    Style.BackupCodes -> R.drawable.ic_lock
  }

@Composable
private fun MfaMoreMenu(
  style: Style,
  onDeleteTotp: () -> Unit,
  onDeletePhoneNumber: (PhoneNumber) -> Unit,
  onMakeDefaultSecondFactor: (PhoneNumber?) -> Unit,
  onRegenerateBackupCodes: () -> Unit,
) {
  // All three items are always listed; only enabled varies. For example, BackupCodes gives Remove
  // disabled, SetAsDefault enabled and Regenerate enabled. An Sms number that is not the default,
  // with TOTP off, gives Remove and SetAsDefault enabled and Regenerate disabled.
  val menuItems =
    persistentListOf(
      DropDownItem(
        id = MfaAction.Remove,
        text = stringResource(R.string.remove),
        danger = true,
        enabled = style != Style.BackupCodes,
      ),
      DropDownItem(
        id = MfaAction.SetAsDefault,
        text = stringResource(R.string.set_as_default),
        enabled =
          when (style) {
            is Style.Sms -> {
              // With no signed-in user, TOTP counts as off.
              val hasTotp = Clerk.user?.totpEnabled ?: false
              val isDefaultForSms = style.phoneNumber.defaultSecondFactor
              // Set only for a non-default SMS factor while TOTP is off
              !hasTotp && !isDefaultForSms
            }
            else -> true
          },
      ),
      DropDownItem(
        id = MfaAction.Regenerate,
        text = stringResource(R.string.regenerate),
        enabled = style == Style.BackupCodes,
      ),
    )

  ItemMoreMenu(menuItems = menuItems) { action ->
    when (action) {
      MfaAction.Remove -> {
        when (style) {
          Style.AuthenticatorApp -> onDeleteTotp()
          is Style.Sms -> onDeletePhoneNumber(style.phoneNumber)
          // Remove is disabled for backup codes, so this branch does nothing.
          Style.BackupCodes -> Unit
        }
      }
      MfaAction.SetAsDefault -> {
        // Non-SMS styles pass null, so the view model gets no phone number for the authenticator
        // app or backup codes.
        onMakeDefaultSecondFactor((style as? Style.Sms)?.phoneNumber)
      }
      MfaAction.Regenerate -> {
        onRegenerateBackupCodes()
      }
    }
  }
}

/*
 * Renders one email address row for the user profile: the address with status badges on the left
 * and, where any action applies, an overflow menu on the right. UserProfileEmailRow lays out the
 * row, EmailWithBadge draws the badges and address text, and EmailRowActions builds the menu,
 * whose choices go either to the EmailViewModel or to the caller's onVerify callback. In
 * interactive mode the view model's state is collected and any failure message is forwarded to
 * onError through ReportEmailRowError. Whether removal and set-as-primary are allowed comes from
 * Clerk.isEmailImmutable.
 */
package com.dradalin.ui.userprofile.email

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dradalin.api.Clerk
import com.dradalin.api.emailaddress.EmailAddress
import com.dradalin.api.emailaddress.isPrimary
import com.dradalin.api.network.model.verification.Verification
import com.dradalin.ui.R
import com.dradalin.ui.core.badge.Badge
import com.dradalin.ui.core.badge.ClerkBadgeType
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.dimens.dp4
import com.dradalin.ui.core.dimens.dp48
import com.dradalin.ui.core.menu.DropDownItem
import com.dradalin.ui.core.menu.ItemMoreMenu
import com.dradalin.ui.core.spacers.Spacers
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.collections.immutable.persistentListOf

/**
 * Renders a single row in the email list on the user profile page.
 *
 * This widget displays the email address as well as badges indicating its status (Primary, Unverified, Linked). It
 * also provides a context menu for performing actions such as setting the email as primary, initiating verification, or
 * removing it, depending on the instance settings and email status.
 *
 * @param emailAddress The [EmailAddress] object representing the email to render.
 * @param onError Callback invoked if an error occurs during one of the row's actions (e.g., remote removal).
 * @param onVerify Callback invoked when the user chooses to verify an unverified email.
 * @param modifier Optional [Modifier] for the row's container.
 * @param isInteractive Whether the row offers its actions menu; when false no view model is used.
 * @param viewModel The [EmailViewModel] handling logic.
 */
@Composable
fun UserProfileEmailRow(
  emailAddress: EmailAddress,
  onError: (String) -> Unit,
  onVerify: (EmailAddress) -> Unit,
  modifier: Modifier = Modifier,
  isInteractive: Boolean = true,
  viewModel: EmailViewModel? = if (isInteractive) viewModel() else null,
) {
  // State is collected only when a view model exists; with isInteractive false the default
  // argument is null, so no view model is created and no errors are reported.
  if (isInteractive && viewModel != null) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    ReportEmailRowError(state, onError)
  }
  // The caller's modifier is chained after the fixed background and padding with then, so it adds
  // to them instead of replacing them.
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .background(ClerkMaterialTheme.colors.background)
        .padding(start = dp24)
        .padding(vertical = dp16)
        .then(modifier),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    val isPrimary = emailAddress.isPrimary()
    EmailWithBadge(isPrimary, emailAddress)
    // The weighted spacer takes all leftover width, pushing the action slot to the end of the row.
    Spacer(modifier = Modifier.weight(1f))
    EmailRowActions(
      emailAddress,
      isInteractive,
      viewModel,
      onVerify,
    )
  }
}

@Composable
private fun EmailRowActions(
  emailAddress: EmailAddress,
  isInteractive: Boolean,
  viewModel: EmailViewModel?,
  onVerify: (EmailAddress) -> Unit,
) {
  val canRemove = !Clerk.isEmailImmutable
  val canSetAsPrimary = !Clerk.isEmailImmutable
  val isPrimary = emailAddress.isPrimary()
  val isVerified = emailAddress.verification?.status == Verification.Status.VERIFIED
  // && binds tighter than ||, so this reads canRemove || (canSetAsPrimary && !isPrimary &&
  // isVerified) || !isVerified; for example an immutable, primary, verified address gives false ||
  // false || false and gets no action slot at all.
  val showActions = canRemove || canSetAsPrimary && !isPrimary && isVerified || !isVerified
  // In inspection mode, such as previews, the action slot is left out entirely.
  if (!LocalInspectionMode.current && showActions) {
    if (!isInteractive || viewModel == null) {
      // Without a view model the row reserves a 48dp slot where the menu would sit.
      Spacer(modifier = Modifier.size(dp48))
    } else {
      // Set as primary is allowed only for a verified, non-primary address while email is mutable.
      val disableSetPrimary = !canSetAsPrimary || isPrimary || !isVerified
      // All three items are always listed; the enabled flags, not omission, carry what is
      // currently allowed.
      val items =
        persistentListOf(
          DropDownItem(
            EmailAction.SetAsPrimary,
            stringResource(R.string.set_as_primary),
            enabled = !disableSetPrimary,
          ),
          DropDownItem(
            EmailAction.Verify,
            stringResource(R.string.verify),
            enabled = !isVerified,
          ),
          DropDownItem(
            EmailAction.Remove,
            stringResource(R.string.remove_email),
            danger = true,
            enabled = canRemove,
          ),
        )
      // Keying remember on the view model, address and callback keeps one lambda across
      // recompositions until any of them changes; Verify bypasses the view model and goes to the
      // caller.
      val onEmailAction =
        remember(viewModel, emailAddress, onVerify) {
          { action: EmailAction ->
            when (action) {
              EmailAction.SetAsPrimary -> viewModel.setAsPrimary(emailAddress)
              EmailAction.Verify -> onVerify(emailAddress)
              EmailAction.Remove -> viewModel.remove(emailAddress)
            }
          }
        }
      ItemMoreMenu(items = items, onItemSelected = onEmailAction)
    }
  }
}

@Composable
fun ReportEmailRowError(
  state: EmailViewModel.State,
  onError: (String) -> Unit,
) {
  // Any state other than Failure maps to null, so no error is raised.
  val errorMsg = (state as? EmailViewModel.State.Failure)?.message
  // The effect restarts only when the message changes, so consecutive failures with the same text
  // report once; a non-failure state in between resets the key to null and lets that text report
  // again.
  LaunchedEffect(errorMsg) { errorMsg?.let { onError(it) } }
}

@Composable
private fun EmailWithBadge(
  isPrimary: Boolean,
  emailAddress: EmailAddress,
) {
  Column(
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Row(
      horizontalArrangement = Arrangement.spacedBy(dp4),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      if (isPrimary) {
        Badge(stringResource(R.string.primary), badgeType = ClerkBadgeType.Secondary)
        Spacers.Vertical.Spacer4()
      }
      // A null verification also counts as unverified and shows the warning badge.
      if (emailAddress.verification?.status != Verification.Status.VERIFIED) {
        Badge(stringResource(R.string.unverified), badgeType = ClerkBadgeType.Warning)
        Spacers.Vertical.Spacer4()
      }
      // A null or empty linkedTo shows no Linked badge.
      if (emailAddress.linkedTo.orEmpty().isNotEmpty()) {
        Badge(stringResource(R.string.linked), badgeType = ClerkBadgeType.Secondary)
        Spacers.Vertical.Spacer4()
      }
    }
    // This gap separates the badge row from the address and is added even when no badge is shown.
    Spacers.Vertical.Spacer4()
    Text(
      text = emailAddress.emailAddress,
      color = ClerkMaterialTheme.colors.foreground,
      style = ClerkMaterialTheme.typography.bodyLarge,
    )
  }
}

@Preview()
@Composable
private fun Preview() {
  // Because previews run in inspection mode, the action slot is hidden and only badges and
  // addresses are shown.
  ClerkMaterialTheme {
    Column {
      UserProfileEmailRow(
        emailAddress = FakeEmailAddress.make(),
        onVerify = {},
        onError = {},
      )
      UserProfileEmailRow(
        emailAddress = FakeEmailAddress.make(),
        onVerify = {},
        onError = {},
      )
      // The third row sets an UNVERIFIED status so the Unverified badge appears.
      UserProfileEmailRow(
        emailAddress =
          FakeEmailAddress.make(
            verification =
              Verification(
                status = Verification.Status.UNVERIFIED,
              ),
          ),
        onVerify = {},
        onError = {},
      )
    }
  }
}

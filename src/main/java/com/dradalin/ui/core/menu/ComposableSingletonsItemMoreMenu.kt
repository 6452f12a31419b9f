package com.dradalin.ui.core.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dradalin.ui.R
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.collections.immutable.persistentListOf

/**
 * Keeping the lambda in an object means one instance is shared by every caller instead of being
 * recreated.
 */
internal object ComposableSingletonsItemMoreMenu {
  /**
   * Composable lambda stored as a singleton.
   *
   * This composable displays a small preview row containing an [ItemMoreMenu] populated with
   * example [DropDownItem]s. The items use localized strings and a leading icon where present;
   * the menu callback does nothing.
   */
  @JvmField
  val lambda: @Composable () -> Unit = {
    Row(
      modifier = Modifier.background(ClerkMaterialTheme.colors.background),
      verticalAlignment = Alignment.Top,
    ) {
      // The weighted spacer takes the remaining width, pushing the menu to the end of the row.
      Spacer(Modifier.weight(1f))
      // The items are example entries and the callback is a no-op, so choosing an item has no
      // effect here.
      ItemMoreMenu(
        items =
          persistentListOf(
            DropDownItem(
              id = PreviewItemMoreMenu.VERIFY,
              text = stringResource(R.string.verify),
              leadingIcon = Icons.Outlined.MoreVert,
            ),
            DropDownItem(
              id = PreviewItemMoreMenu.SET_AS_PRIMARY,
              text = stringResource(R.string.set_as_primary),
            ),
            DropDownItem(
              id = PreviewItemMoreMenu.REMOVE_EMAIL,
              text = stringResource(R.string.remove_email),
              danger = true,
            ),
          ),
        onToggle = {},
      )
    }
  }
}

/*
 * Adds blank gaps of set sizes to Compose layouts: vertical spacers set only height and horizontal
 * spacers set only width, each sized by the dimens constant of the same number.
 */
package com.dradalin.ui.core.spacers

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dradalin.ui.core.dimens.dp12
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp20
import com.dradalin.ui.core.dimens.dp24
import com.dradalin.ui.core.dimens.dp32
import com.dradalin.ui.core.dimens.dp4
import com.dradalin.ui.core.dimens.dp8

internal object Spacers {
  /**
   * Height-only gaps, which separate items stacked in a Column; without a width they stay as
   * narrow as the parent's constraints allow.
   */
  object Vertical {
    @Composable internal fun Spacer4() = Spacer(Modifier.height(dp4))

    @Composable internal fun Spacer8() = Spacer(Modifier.height(dp8))

    @Composable internal fun Spacer12() = Spacer(Modifier.height(dp12))

    @Composable internal fun Spacer16() = Spacer(Modifier.height(dp16))

    @Composable internal fun Spacer20() = Spacer(Modifier.height(dp20))

    @Composable internal fun Spacer24() = Spacer(Modifier.height(dp24))

    @Composable internal fun Spacer32() = Spacer(Modifier.height(dp32))
  }

  /**
   * Width-only gaps for a Row; it offers just two sizes.
   */
  object Horizontal {
    @Composable internal fun Spacer8() = Spacer(Modifier.width(dp8))

    @Composable internal fun Spacer16() = Spacer(Modifier.width(dp16))
  }
}

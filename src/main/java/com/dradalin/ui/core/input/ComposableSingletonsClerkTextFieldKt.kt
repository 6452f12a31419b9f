package com.dradalin.ui.core.input

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dradalin.ui.R
import com.dradalin.ui.core.dimens.dp12
import com.dradalin.ui.core.dimens.dp20
import com.dradalin.ui.theme.ClerkMaterialTheme

internal object `ComposableSingletons$ClerkTextFieldKt` {

  /**
   * Typed value with a trailing icon, label and supporting text.
   */
  internal val `lambda$-776279081`: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "Input",
        onValueChange = {},
        trailingIcon = R.drawable.ic_cross,
        label = "Label",
        supportingText = "Supporting text",
      )
    }

  /**
   * Same as the previous variant but empty, to show the label and icon with nothing typed.
   */
  internal val `lambda$1184391040`: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "",
        onValueChange = {},
        trailingIcon = R.drawable.ic_cross,
        label = "Label",
        supportingText = "Supporting text",
      )
    }

  /**
   * Typed value together with a placeholder, and no icons.
   */
  internal val `lambda$-999884897`: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "Input",
        onValueChange = {},
        label = "Label",
        placeholder = "Placeholder",
        supportingText = "Supporting text",
      )
    }

  /**
   * Empty with only a leading icon.
   */
  internal val `lambda$1110806462`: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "",
        onValueChange = {},
        leadingIcon = R.drawable.ic_search,
        label = "Label",
        supportingText = "Supporting text",
      )
    }

  /**
   * Typed value with both icons.
   */
  internal val `lambda$-1073469475`: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "Input",
        onValueChange = {},
        trailingIcon = R.drawable.ic_cross,
        label = "Label",
        leadingIcon = R.drawable.ic_search,
        supportingText = "Supporting text",
      )
    }

  /**
   * Empty with both icons.
   */
  internal val `lambda$1037221884`: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "",
        onValueChange = {},
        trailingIcon = R.drawable.ic_cross,
        label = "Label",
        leadingIcon = R.drawable.ic_search,
        supportingText = "Supporting text",
      )
    }

  /**
   * Typed value with no icons or placeholder, the plainest variant.
   */
  internal val `lambda$-1147054053`: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "Input",
        onValueChange = {},
        label = "Label",
        supportingText = "Supporting text",
      )
    }

  /**
   * Each item reuses one variant lambda above. The error-state Column below repeats the same seven
   * variants in the same order, so add or reorder variants in both places together.
   */
  internal val `lambda$1496118540`: @Composable () -> Unit = @Composable {
    // spacedBy with CenterVertically keeps the dp20 gaps and centres the group when the items are
    // shorter than the available height.
    LazyColumn(
      modifier =
        Modifier.background(ClerkMaterialTheme.colors.background).padding(all = dp12),
      verticalArrangement = Arrangement.spacedBy(dp20, Alignment.CenterVertically),
      content = {
        item(content = `lambda$-776279081`)
        item(content = `lambda$1184391040`)
        item(content = `lambda$-999884897`)
        item(content = `lambda$1110806462`)
        item(content = `lambda$-1073469475`)
        item(content = `lambda$1037221884`)
        item(content = `lambda$-1147054053`)
      },
    )
  }

  // Same variants as above, each shown in the error state
  internal val `lambda$1989384542`: @Composable () -> Unit =
    @Composable {
      // A plain Column composes all seven error fields at once, unlike the LazyColumn above.
      Column(
        modifier =
          Modifier.background(ClerkMaterialTheme.colors.background).padding(all = dp12),
        verticalArrangement = Arrangement.spacedBy(dp20, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start,
      ) {
        // Each field matches the list variant in the same position, with isError = true as the
        // only change.
        ClerkTextField(
          value = "Input",
          onValueChange = {},
          trailingIcon = R.drawable.ic_cross,
          label = "Label",
          supportingText = "Supporting text",
          isError = true,
        )
        ClerkTextField(
          value = "",
          onValueChange = {},
          trailingIcon = R.drawable.ic_cross,
          label = "Label",
          supportingText = "Supporting text",
          isError = true,
        )
        ClerkTextField(
          value = "Input",
          onValueChange = {},
          label = "Label",
          placeholder = "Placeholder",
          supportingText = "Supporting text",
          isError = true,
        )
        ClerkTextField(
          value = "",
          onValueChange = {},
          leadingIcon = R.drawable.ic_search,
          label = "Label",
          supportingText = "Supporting text",
          isError = true,
        )
        ClerkTextField(
          value = "Input",
          onValueChange = {},
          trailingIcon = R.drawable.ic_cross,
          label = "Label",
          leadingIcon = R.drawable.ic_search,
          supportingText = "Supporting text",
          isError = true,
        )
        ClerkTextField(
          value = "",
          onValueChange = {},
          trailingIcon = R.drawable.ic_cross,
          label = "Label",
          leadingIcon = R.drawable.ic_search,
          supportingText = "Supporting text",
          isError = true,
        )
        ClerkTextField(
          value = "Input",
          onValueChange = {},
          label = "Label",
          supportingText = "Supporting text",
          isError = true,
        )
      }
    }
}

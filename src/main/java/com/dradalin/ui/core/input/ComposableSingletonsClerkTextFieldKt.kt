/*
 * Builds sample renderings of the text field in several configurations. Seven single-item lambdas
 * cover filled or empty values combined with a leading icon, a trailing icon, both icons, a
 * placeholder or no extras. allVariants places them one by one into a lazily built column spaced
 * by dp20. allVariantsInError writes the same seven configurations out again inline, with isError
 * set, inside a plain Column instead of reusing the item lambdas. Every field passes a no-op
 * onValueChange, so none of them changes when typed into.
 */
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
   * Typed with LazyItemScope as receiver so it can be passed straight to LazyColumn's item content
   * parameter; the other six lambdas share this type for the same reason.
   */
  internal val filledWithTrailingIcon: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "Input",
        onValueChange = {},
        trailingIcon = R.drawable.ic_cross,
        label = "Label",
        supportingText = "Supporting text",
      )
    }

  internal val emptyWithTrailingIcon: @Composable LazyItemScope.() -> Unit =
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
   * The only item variant that sets a placeholder, here together with a non-empty value.
   */
  internal val filledWithPlaceholder: @Composable LazyItemScope.() -> Unit =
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
   * An empty value with only a leading icon and no trailing icon.
   */
  internal val emptyWithLeadingIcon: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "",
        onValueChange = {},
        leadingIcon = R.drawable.ic_search,
        label = "Label",
        supportingText = "Supporting text",
      )
    }

  internal val filledWithBothIcons: @Composable LazyItemScope.() -> Unit =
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

  internal val emptyWithBothIcons: @Composable LazyItemScope.() -> Unit =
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
   * The baseline variant, with no icons and no placeholder, only a label and supporting text.
   */
  internal val filledPlain: @Composable LazyItemScope.() -> Unit =
    @Composable {
      ClerkTextField(
        value = "Input",
        onValueChange = {},
        label = "Label",
        supportingText = "Supporting text",
      )
    }

  internal val allVariants: @Composable () -> Unit = @Composable {
    // Each item call adds one row in the order written, so the rows follow the seven lambdas
    // above. CenterVertically centres the group when it is shorter than the column.
    LazyColumn(
      modifier =
        Modifier.background(ClerkMaterialTheme.colors.background).padding(all = dp12),
      verticalArrangement = Arrangement.spacedBy(dp20, Alignment.CenterVertically),
      content = {
        item(content = filledWithTrailingIcon)
        item(content = emptyWithTrailingIcon)
        item(content = filledWithPlaceholder)
        item(content = emptyWithLeadingIcon)
        item(content = filledWithBothIcons)
        item(content = emptyWithBothIcons)
        item(content = filledPlain)
      },
    )
  }

  // Same variants as above, each shown in the error state
  internal val allVariantsInError: @Composable () -> Unit =
    @Composable {
      // A regular Column composes all seven error fields at once, unlike the lazy list above, and
      // aligns them to the start.
      Column(
        modifier =
          Modifier.background(ClerkMaterialTheme.colors.background).padding(all = dp12),
        verticalArrangement = Arrangement.spacedBy(dp20, Alignment.CenterVertically),
        horizontalAlignment = Alignment.Start,
      ) {
        // Each field below matches one item lambda above, in the same order, with isError = true
        // added. Changing a variant above needs the same change here to keep the pairs aligned.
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
        // Error counterpart of filledPlain, and the last entry in the list.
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

// Stand-in for the sign-in SDK's "more" menu of a row (the SDK itself can't be had here).
package com.dradalin.ui.core.menu

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

enum class PreviewItemMoreMenu { VERIFY, REMOVE_EMAIL, SET_AS_PRIMARY }

/** A "more" button that opens a menu of the items not hidden; choosing one passes its id on. */
@Composable
fun <T> ItemMoreMenu(
    items: ImmutableList<DropDownItem<T>> = persistentListOf(),
    menuItems: ImmutableList<DropDownItem<T>> = items,
    onToggle: (T) -> Unit = {},
    onItemSelected: (T) -> Unit = onToggle,
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { expanded = true }) { Icon(Icons.Outlined.MoreVert, contentDescription = null) }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            menuItems.filterNot { it.isHidden }.forEach { item ->
                DropdownMenuItem(
                    text = {
                        Text(item.text, color = if (item.danger) ClerkMaterialTheme.colors.danger else ClerkMaterialTheme.colors.foreground)
                    },
                    onClick = {
                        expanded = false
                        onItemSelected(item.id)
                    },
                    leadingIcon = item.leadingIcon?.let { { Icon(it, contentDescription = null) } },
                    enabled = item.enabled,
                )
            }
        }
    }
}

// Stand-in for the sign-in SDK's clickable text row of the user profile (the SDK itself can't be had here).
package com.dradalin.ui.userprofile.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.dradalin.ui.core.dimens.dp16
import com.dradalin.ui.core.dimens.dp24

@Composable
fun UserProfileButtonRow(text: String, color: Color, style: TextStyle, onClick: () -> Unit) {
    Text(
        text,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = dp24, vertical = dp16),
        color = color,
        style = style,
    )
}

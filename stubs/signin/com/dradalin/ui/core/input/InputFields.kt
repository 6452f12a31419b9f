// Stand-in for the sign-in SDK's text, phone number and code fields (the SDK itself can't be had here).
package com.dradalin.ui.core.input

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation

/** A Material outlined text field with the given label, placeholder, icons and supporting text. */
@Composable
fun ClerkTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    @DrawableRes leadingIcon: Int? = null,
    @DrawableRes trailingIcon: Int? = null,
    supportingText: String? = null,
    isError: Boolean = false,
    keyboardType: KeyboardType = KeyboardType.Text,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        label = label?.let { { Text(it) } },
        placeholder = placeholder?.let { { Text(it) } },
        leadingIcon = leadingIcon?.let { { Icon(painterResource(it), contentDescription = null) } },
        trailingIcon = trailingIcon?.let { { Icon(painterResource(it), contentDescription = null) } },
        supportingText = supportingText?.let { { Text(it) } },
        isError = isError,
        singleLine = true,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        visualTransformation = visualTransformation,
    )
}

/** A phone number field that formats the digits as they are typed, by the rules of [regionIso]. */
@Composable
fun ClerkPhoneNumberField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    supportingText: String? = null,
    regionIso: String = "US",
) {
    val transformation = remember(regionIso) { phoneVisualTransformation(regionIso) }
    ClerkTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        supportingText = supportingText,
        isError = supportingText != null,
        keyboardType = KeyboardType.Phone,
        visualTransformation = transformation,
    )
}

/** A field for a numeric code of [length] digits; [onValueConfirmed] gets the code once it is complete. */
@Composable
fun ClerkCodeInputField(
    onValueChange: (String) -> Unit,
    onValueConfirmed: (String) -> Unit,
    modifier: Modifier = Modifier,
    length: Int = 6,
) {
    var code by remember { mutableStateOf("") }
    ClerkTextField(
        value = code,
        onValueChange = { typed ->
            code = typed.filter { it.isDigit() }.take(length)
            onValueChange(code)
            if (code.length == length) onValueConfirmed(code)
        },
        modifier = modifier,
        keyboardType = KeyboardType.NumberPassword,
    )
}

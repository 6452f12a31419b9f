package com.dradalin.ui.userprofile.mfa

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dradalin.api.phonenumber.PhoneNumber
import com.dradalin.ui.core.dimens.dp12
import com.dradalin.ui.core.dimens.dp8
import com.dradalin.ui.theme.ClerkMaterialTheme
import kotlinx.collections.immutable.persistentListOf

val smsColumnWithRows: @Composable () -> Unit = {
    Column(
        modifier = Modifier.fillMaxWidth().background(color = ClerkMaterialTheme.colors.background).padding(dp8),
        verticalArrangement = Arrangement.spacedBy(dp12),
        horizontalAlignment = Alignment.Start
    ) {
        // Both rows show the same number and differ only in isDefaultForSignIn, so the default and
        // non-default states render side by side.
        AddMfaSmsRow(countryFlagEmoji = "🇺🇸", countryCode = "US", phoneNumber = "+12025550123", isDefaultForSignIn = true, onSetAsDefaultForSignIn = {})
        AddMfaSmsRow(countryFlagEmoji = "🇺🇸", countryCode = "US", phoneNumber = "+12025550123", isDefaultForSignIn = false, onSetAsDefaultForSignIn = {})
    }
}

/**
 * The selection lives in remembered state that starts at null, so no number is chosen at first.
 * Each onSelectPhoneNumber call updates selectedPhoneNumber and recomposes the content.
 */
private val smsContentWithSelection: @Composable () -> Unit = {
    var selectedNumber by remember { mutableStateOf<PhoneNumber?>(null) }
    val phoneNumbers = persistentListOf<PhoneNumber>(
        PhoneNumber(id = "1", phoneNumber = "+12025550123"),
        PhoneNumber(id = "2", phoneNumber = "+12025550147"),
        PhoneNumber(id = "3", phoneNumber = "+306912345678")
    )
    UserProfileMfaAddSmsContent(
        groupedPhoneNumbers = phoneNumbers,
        onBackPress = {},
        onCloseClick = {},
        onContinueClick = {},
        selectedPhoneNumber = selectedNumber,
        sendingAsDefaultForSignIn = false,
        onSelectPhoneNumber = { selectedNumber = it }
    )
}
private val emptyStateContent: @Composable () -> Unit = {
    EmptyState(
        onClick = {}
    )
}

/**
 * The themed wrappers are the public entry points. The unthemed lambdas stay private, so they only
 * run inside ClerkMaterialTheme.
 */
val smsContentThemed: @Composable () -> Unit = { ClerkMaterialTheme { smsContentWithSelection() } }

val emptyStateThemed: @Composable () -> Unit = { ClerkMaterialTheme { emptyStateContent() } }

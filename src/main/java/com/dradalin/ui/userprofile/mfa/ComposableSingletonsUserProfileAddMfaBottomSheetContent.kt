/*
 * Holds fixed composable lambdas that draw the add-MFA bottom sheet content for three pairings of
 * its two boolean arguments, each also offered wrapped in the app theme.
 */
package com.dradalin.ui.userprofile.mfa

import androidx.compose.runtime.Composable
import com.dradalin.ui.theme.ClerkMaterialTheme

/**
 * The trailing empty lambda makes the callback do nothing when called.
 */
private val bottomSheetContentTrueTrue: @Composable () -> Unit = { UserProfileAddMfaBottomSheetContent(true, true) {} }

private val bottomSheetContentFalseTrue: @Composable () -> Unit = { UserProfileAddMfaBottomSheetContent(false, true) {} }

private val bottomSheetContentTrueFalse: @Composable () -> Unit = { UserProfileAddMfaBottomSheetContent(true, false) {} }

/**
 * Only these themed wrappers are public, while the bare versions stay private.
 */
val bottomSheetContentTrueTrueThemed: @Composable () -> Unit = { ClerkMaterialTheme { bottomSheetContentTrueTrue() } }

val bottomSheetContentFalseTrueThemed: @Composable () -> Unit = { ClerkMaterialTheme { bottomSheetContentFalseTrue() } }

val bottomSheetContentTrueFalseThemed: @Composable () -> Unit = { ClerkMaterialTheme { bottomSheetContentTrueFalse() } }

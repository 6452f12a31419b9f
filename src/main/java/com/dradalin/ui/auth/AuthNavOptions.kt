package com.dradalin.ui.auth

/**
 * Internal container bundling authentication navigation behavior options.
 *
 * This class consolidates various authentication flow configuration parameters into a single object
 * for easier passing between composables and better maintainability.
 *
 * @property preferGoogleOneTap Whether to attempt Google One Tap sign-in first. Only applies to
 *   sign-in flows. Google One Tap provides a streamlined experience for returning Google account
 *   users.
 * @property startSocialOAuthAsSignUp Whether social OAuth flows should create new accounts rather
 *   than attempt sign-in. When true, social sign-in buttons create new accounts instead of
 *   attempting to sign in existing users.
 * @property isDismissible Whether the authentication flow can be dismissed via the navigation bar
 *   close button. When false, interactive dismissal is disabled.
 * @property onDismiss Optional callback invoked when the user dismisses the authentication flow
 *   (e.g., taps the check button or closes the sheet). Only applicable when [isDismissible] is
 *   true.
 * @property onAuthComplete Callback invoked when authentication completes successfully.
 */
internal data class AuthNavOptions(
  val preferGoogleOneTap: Boolean,
  val startSocialOAuthAsSignUp: Boolean,
  val isDismissible: Boolean,
  val onDismiss: (() -> Unit)?,
  val onAuthComplete: () -> Unit,
)

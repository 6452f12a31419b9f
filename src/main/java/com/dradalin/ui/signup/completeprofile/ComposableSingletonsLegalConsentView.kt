/*
 * Holds three fixed composable lambdas, each rendering LegalConsentView with an empty change
 * callback, so the checkbox keeps the given state; they differ only in which URL is null.
 */
package com.dradalin.ui.signup.completeprofile

import androidx.compose.runtime.Composable

/**
 * Unchecked, with both URLs set.
 */
internal val legalConsentBothLinks: @Composable () -> Unit =
  {
    LegalConsentView(
      termsAccepted = false,
      onTermsAcceptedChange = {},
      termsUrl = "https://example.com/terms",
      privacyPolicyUrl = "https://example.com/privacy",
    )
  }

/**
 * Checked, privacy URL null.
 */
internal val legalConsentTermsOnly: @Composable () -> Unit =
  {
    LegalConsentView(
      termsAccepted = true,
      onTermsAcceptedChange = {},
      termsUrl = "https://example.com/terms",
      privacyPolicyUrl = null,
    )
  }

/**
 * Unchecked, terms URL null.
 */
internal val legalConsentPrivacyOnly: @Composable () -> Unit =
  {
    LegalConsentView(
      termsAccepted = false,
      onTermsAcceptedChange = {},
      termsUrl = null,
      privacyPolicyUrl = "https://example.com/privacy",
    )
  }

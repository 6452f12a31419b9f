package com.dradalin.ui.auth

/**
 * Optional customization for identifier entry and unsafe metadata during sign-in or sign-up.
 *
 * Use this to provide prefilled values (such as email or phone, passwordless code) and custom
 * metadata to attach to the request.
 *
 * @property initialIdentifier Prefills the identifier (email or phone) on the first screen.
 * @property initialFirstName Prefills the first name for signup if supported.
 * @property initialLastName Prefills the last name for signup if supported.
 * @property lockPrefilledFields If true, prevents editing fields prefilled via [initialIdentifier],
 *   [initialFirstName], and [initialLastName].
 * @property persistIdentifiers Stores final signin identifiers and signup details so they can be
 *   reused or autofilled in future sessions. When false, only passes the ephemeral initial values
 *   and does not persist any entered values.
 * @property unsafeMetadata Arbitrary metadata to send with the sign-in or sign-up attempt. Must
 *   conform to Clerk's metadata rules and not include any PII.
 */
public data class AuthIdentifierConfig(
  val initialIdentifier: String? = null,
  val initialFirstName: String? = null,
  val initialLastName: String? = null,
  val lockPrefilledFields: Boolean = false,
  val persistIdentifiers: Boolean = true,
  val unsafeMetadata: Map<String, Any?>? = null,
)

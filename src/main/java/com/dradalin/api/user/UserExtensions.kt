package com.dradalin.api.user

import com.dradalin.api.Clerk
import com.dradalin.api.externalaccount.getOauthProviderType
import com.dradalin.api.network.model.environment.getAllSocialProviders
import com.dradalin.api.sso.OAuthProvider

/**
 * Retrieves a list of unconnected OAuth providers for the current user.
 *
 * It fetches all available social providers from the environment and filters out the ones that
 * the user has already connected to their account.
 *
 * @return A list of [OAuthProvider] that the user has not yet connected.
 */
fun User.getUnconnectedProviders(): List<OAuthProvider> {
  // With no environment loaded, the list of all providers is empty, so the result is empty too.
  val allProviders = Clerk.environment?.getAllSocialProviders() ?: emptyList()
  // Only verified external accounts count as connected. A provider with just an unverified account
  // is still offered.
  val connectedProviders = verifiedExternalAccounts.map { it.getOauthProviderType() }

  // Result keeps the environment's provider order. For example, with providers [A, B, C] and B
  // connected, the result is [A, C].
  return allProviders.filter { it !in connectedProviders }
}

/**
 * Returns the user's full name composited from their `firstName` and `lastName`.
 *
 * The two parts are joined with a single space and any null, blank, or whitespace-only values
 * are skipped entirely. This means:
 * - If only a `firstName` is provided, the result is just the first name (no trailing space).
 * - If only a `lastName` is provided, the result is just the last name (no leading space).
 * - If both are provided, they are joined by a single space (`"First Last"`).
 * - If neither is provided, an empty string is returned.
 *
 * @return The composited full name, or an empty string if both fields are null or blank.
 *
 * @sample
 * ```kotlin
 * // Both present
 * val user = User(firstName = "Jane", lastName = "Doe", ...)
 * user.fullName() // "Jane Doe"
 *
 * // Only first name
 * val user2 = User(firstName = "Jane", lastName = null, ...)
 * user2.fullName() // "Jane"
 *
 * // Only last name
 * val user3 = User(firstName = null, lastName = "Doe", ...)
 * user3.fullName() // "Doe"
 *
 * // Neither present
 * val user4 = User(firstName = null, lastName = null, ...)
 * user4.fullName() // ""
 * ```
 */
fun User.fullName(): String =
  listOfNotNull(firstName?.ifBlank { null }, lastName?.ifBlank { null })
    .joinToString(" ")

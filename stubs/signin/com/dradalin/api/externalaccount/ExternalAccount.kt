// Stand-in for the sign-in SDK's linked social account (the SDK itself can't be had here).
package com.dradalin.api.externalaccount

import com.dradalin.api.sso.OAuthProvider

/** A social account linked to a user, by its provider's strategy (such as "oauth_google"). */
data class ExternalAccount(val id: String, val provider: String)

fun ExternalAccount.getOauthProviderType(): OAuthProvider? = OAuthProvider.entries.firstOrNull { it.strategy == provider }

// Stand-in for the sign-in SDK's user (the SDK itself can't be had here).
package com.dradalin.api.user

import com.dradalin.api.externalaccount.ExternalAccount
import com.dradalin.api.sso.OAuthProvider

/** A signed-in account. */
data class User(
    val id: String,
    val emailAddress: String,
    val firstName: String? = null,
    val lastName: String? = null,
    val verifiedExternalAccounts: List<ExternalAccount> = emptyList(),
    val totpEnabled: Boolean = false,
) {
    data class CreateExternalAccountParams(
        val provider: OAuthProvider,
        val redirectUrl: String,
        val oidcPrompt: String? = null,
        val oidcLoginHint: String? = null,
    )

    data class UpdateMetadataParams(val unsafeMetadata: String? = null)

    data class UpdateParams(
        val firstName: String? = null,
        val lastName: String? = null,
        val username: String? = null,
        val primaryEmailAddressId: String? = null,
        val primaryPhoneNumberId: String? = null,
        val profileImageId: String? = null,
        val publicMetadata: String? = null,
        val privateMetadata: String? = null,
        val unsafeMetadata: String? = null,
    )

    data class UpdatePasswordParams(
        val currentPassword: String? = null,
        val newPassword: String,
        val signOutOfOtherSessions: Boolean = false,
    )
}

// Stand-in for the sign-in SDK's session (the SDK itself can't be had here).
package com.dradalin.api.session

/**
 * The active session of a user, with the last bearer token issued for it, the device it was last
 * active on and the organization it acts for (null for the personal account).
 */
data class Session(
    val id: String,
    val userId: String,
    val lastActiveToken: TokenResource?,
    val latestActivity: String? = null,
    val lastActiveOrganizationId: String? = null,
)

data class TokenResource(val jwt: String)

// Stand-in for the sign-in SDK's session (the SDK itself can't be had here).
package com.dradalin.api.session

/** The active session of a user, with the last bearer token issued for it. */
data class Session(val id: String, val userId: String, val lastActiveToken: TokenResource?)

data class TokenResource(val jwt: String)

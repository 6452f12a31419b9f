// Stand-in for the sign-in SDK's user (the SDK itself can't be had here).
package com.dradalin.api.user

/** A signed-in account. */
data class User(val id: String, val emailAddress: String)

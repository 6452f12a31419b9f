// Stand-in for the sign-in SDK's e-mail address of a user (the SDK itself can't be had here).
package com.dradalin.api.emailaddress

import com.dradalin.api.Clerk
import com.dradalin.api.network.model.verification.Verification

data class EmailAddress(
    val id: String,
    val emailAddress: String,
    val verification: Verification? = null,
    val linkedTo: List<String>? = null,
)

/** Whether this is the signed-in user's primary address. */
fun EmailAddress.isPrimary(): Boolean = Clerk.user?.emailAddress == emailAddress

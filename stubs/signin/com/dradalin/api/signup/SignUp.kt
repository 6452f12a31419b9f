// Stand-in for the sign-in SDK's sign-up attempt (the SDK itself can't be had here).
package com.dradalin.api.signup

/** A sign-up for [emailAddress]; [status] is "complete" once the account exists and is signed in. */
data class SignUp(val id: String, val emailAddress: String, val status: String = "missing_requirements")

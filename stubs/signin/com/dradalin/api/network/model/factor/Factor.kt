// Stand-in for the sign-in SDK's verification factor (the SDK itself can't be had here).
package com.dradalin.api.network.model.factor

/** A way to verify a sign-in: its strategy (such as "email_code") and the identifier it goes to. */
class Factor(type: String? = null, email_address: String? = null) {
    val strategy: String? = type
    val safeIdentifier: String? = email_address
}

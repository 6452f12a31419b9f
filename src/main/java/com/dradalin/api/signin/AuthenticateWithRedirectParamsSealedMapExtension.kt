/*
 * Builds the string map for a redirect-based sign-in from either an OAuth or an enterprise SSO
 * parameter object. Both send "strategy" and "redirect_url". Email address, identifier and legal
 * acceptance are added only when they are non-null.
 */
@file:JvmName("Com_clerk_api_signin_SignIn_AuthenticateWithRedirectParamsSealedMapExtensionKt")

package com.dradalin.api.signin

public fun SignIn.AuthenticateWithRedirectParams.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()

    when (this) {
        is SignIn.AuthenticateWithRedirectParams.OAuth -> {
            // OAuth sends the provider's strategy under the "strategy" key, as EnterpriseSSO does.
            map["strategy"] = this.provider.strategy
            map["redirect_url"] = this.redirectUrl
            this.emailAddress?.let { map["email_address"] = it }
            // The Boolean is sent in its toString form, "true" or "false", because every value in
            // the map must be a String.
            this.legalAccepted?.let { map["legal_accepted"] = it.toString() }
            this.identifier?.let { map["identifier"] = it }
        }

        is SignIn.AuthenticateWithRedirectParams.EnterpriseSSO -> {
            map["strategy"] = this.strategy
            map["redirect_url"] = this.redirectUrl
            this.legalAccepted?.let { map["legal_accepted"] = it.toString() }
            this.emailAddress?.let { map["email_address"] = it }
            this.identifier?.let { map["identifier"] = it }
        }

        else -> Unit
    }

    return map
}

/*
 * Turns a first-factor preparation parameter object into request fields keyed by its concrete
 * subtype. Email variants reference the address by "email_address_id" and phone variants by
 * "phone_number_id". OAuth and enterprise SSO carry a "redirect_url", and the passkey variant
 * sends only "strategy".
 */
@file:JvmName("Com_clerk_api_signin_SignIn_PrepareFirstFactorParamsSealedMapExtensionKt")

package com.dradalin.api.signin

public fun SignIn.PrepareFirstFactorParams.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    when(this) {
        is SignIn.PrepareFirstFactorParams.EmailCode -> {
            map["email_address_id"] = this.emailAddressId
            map["strategy"] = this.strategy
        }
        is SignIn.PrepareFirstFactorParams.PhoneCode -> {
            map["phone_number_id"] = this.phoneNumberId
            map["strategy"] = this.strategy
        }
        is SignIn.PrepareFirstFactorParams.EmailLink -> {
            // The email link variant is the only one carrying a code challenge and its method, and
            // it sends its redirect target under "redirect_uri", not the "redirect_url" key used
            // by OAuth.
            map["email_address_id"] = this.emailAddressId
            map["redirect_uri"] = this.redirectUri
            map["code_challenge"] = this.codeChallenge
            map["code_challenge_method"] = this.codeChallengeMethod
            map["strategy"] = this.strategy
        }
        is SignIn.PrepareFirstFactorParams.ResetPasswordEmailCode -> {
            map["email_address_id"] = this.emailAddressId
            map["strategy"] = this.strategy
        }
        is SignIn.PrepareFirstFactorParams.ResetPasswordPhoneCode -> {
            map["phone_number_id"] = this.phoneNumberId
            map["strategy"] = this.strategy
        }
        is SignIn.PrepareFirstFactorParams.OAuth -> {
            map["strategy"] = this.strategy
            map["redirect_url"] = redirectUrl
        }
        is SignIn.PrepareFirstFactorParams.EnterpriseSSO -> {
            map["strategy"]=strategy
            map["redirect_url"]=redirectUrl
        }
        is SignIn.PrepareFirstFactorParams.Passkey -> {
            map["strategy"] = this.strategy
        }
        else -> null
    }
    // Unmatched subtypes return an empty map.
    return map
}

/*
 * Flattens a first-factor attempt parameter object into a string map of request fields, choosing
 * keys by its concrete subtype. The code-based variants contribute "code", the password variant
 * contributes "password" and the passkey variant contributes "public_key_credential", each
 * alongside its own "strategy" value.
 */
@file:JvmName("Com_clerk_api_signin_SignIn_AttemptFirstFactorParamsSealedMapExtensionKt")

package com.dradalin.api.signin

public fun SignIn.AttemptFirstFactorParams.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    when(this) {
        is SignIn.AttemptFirstFactorParams.EmailCode -> {
            map["code"] = this.code
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptFirstFactorParams.PhoneCode -> {
            map["code"] = this.code
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptFirstFactorParams.Password -> {
            map["password"] = this.password
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptFirstFactorParams.Passkey -> {
            map["public_key_credential"] = this.publicKeyCredential
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptFirstFactorParams.ResetPasswordEmailCode -> {
            map["code"] = this.code
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptFirstFactorParams.ResetPasswordPhoneCode -> {
            map["code"] = this.code
            map["strategy"] = this.strategy
        }
        else -> null
    }
    // Any subtype not matched above falls to the else branch and adds nothing, so the caller
    // receives an empty map.
    return map
}

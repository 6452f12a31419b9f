/*
 * Converts a second-factor attempt parameter object into a string map of request fields according
 * to its concrete subtype. The phone, TOTP, backup-code and email variants each send "code" plus
 * "strategy". The passkey variant sends "public_key_credential" in place of "code".
 */
@file:JvmName("Com_clerk_api_signin_SignIn_AttemptSecondFactorParamsSealedMapExtensionKt")

package com.dradalin.api.signin

public fun SignIn.AttemptSecondFactorParams.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    when (this) {
        is SignIn.AttemptSecondFactorParams.PhoneCode -> {
            map["code"] = this.code
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptSecondFactorParams.TOTP -> {
            map["code"] = this.code
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptSecondFactorParams.BackupCode -> {
            map["code"] = this.code
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptSecondFactorParams.EmailCode -> {
            map["code"] = this.code
            map["strategy"] = this.strategy
        }
        is SignIn.AttemptSecondFactorParams.Passkey -> {
            map["public_key_credential"] = this.publicKeyCredential
            map["strategy"] = this.strategy
        }
        else -> null
    }
    // Other subtypes reach the else branch and leave the map empty.
    return map
}

/*
 * Maps a sign-in creation strategy onto the string fields of the create request, picking keys by
 * subtype. Most variants pair "identifier" with "strategy". The password variant adds "password",
 * the ticket variant sends "ticket" in place of an identifier, and the generic identifier variant
 * makes both strategy and password optional.
 */
@file:JvmName("Com_clerk_api_signin_SignIn_CreateParams_StrategySealedMapExtensionKt")

package com.dradalin.api.signin

public fun SignIn.CreateParams.Strategy.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()

    when (this) {
        is SignIn.CreateParams.Strategy.EmailCode -> {
            map["identifier"] = this.identifier
            map["strategy"] = this.strategy
        }
        is SignIn.CreateParams.Strategy.PhoneCode -> {
            map["identifier"] = this.identifier
            map["strategy"] = this.strategy
        }
        is SignIn.CreateParams.Strategy.Password -> {
            map["identifier"] = this.identifier
            map["password"] = this.password
            map["strategy"] = this.strategy
        }
        is SignIn.CreateParams.Strategy.ResetPasswordEmailCode -> {
            map["identifier"] = this.identifier
            map["strategy"] = this.strategy
        }
        is SignIn.CreateParams.Strategy.ResetPasswordPhoneCode -> {
            map["identifier"] = this.identifier
            map["strategy"] = this.strategy
        }
        is SignIn.CreateParams.Strategy.Ticket -> {
            map["ticket"] = this.ticket
            map["strategy"] = this.strategy
        }
        is SignIn.CreateParams.Strategy.Identifier -> {
            // A null strategy or password leaves that key out entirely rather than sending an
            // empty value, so the result may hold only "identifier".
            this.strategy?.let { map["strategy"] = it }
            map["identifier"] = this.identifier
            this.password?.let { map["password"] = it }
        }
        else -> Unit
    }

    return map
}

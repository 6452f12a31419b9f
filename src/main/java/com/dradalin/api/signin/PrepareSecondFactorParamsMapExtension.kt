/*
 * Builds the second-factor preparation fields: "strategy" always, plus phone or email IDs only
 * when set.
 */
package com.dradalin.api.signin

public fun SignIn.PrepareSecondFactorParams.toMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    map["strategy"] = this.strategy
    this.phoneNumberId?.let {
        map["phone_number_id"] = it
    }
    this.emailAddressId?.let {
        map["email_address_id"] = it
    }

    return map
}

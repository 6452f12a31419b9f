// Stand-in for the sign-in SDK's phone number of a user (the SDK itself can't be had here).
package com.dradalin.api.phonenumber

data class PhoneNumber(val id: String, val phoneNumber: String, val defaultSecondFactor: Boolean = false)

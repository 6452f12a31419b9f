// Stand-in for the sign-in SDK's verification state (the SDK itself can't be had here).
package com.dradalin.api.network.model.verification

data class Verification(val status: Status? = Status.UNVERIFIED) {
    enum class Status { VERIFIED, UNVERIFIED }
}

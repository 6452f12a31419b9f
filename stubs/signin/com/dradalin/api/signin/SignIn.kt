// Stand-in for the sign-in SDK's sign-in attempt and its request parameters.
// Codes are checked against the one-time codes the Clerk stand-in issues for an account.
package com.dradalin.api.signin

import com.dradalin.api.Clerk
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.sso.OAuthProvider

/** A sign-in in progress for [identifier] (an e-mail address); [status] is "complete" once signed in. */
data class SignIn(val id: String, val identifier: String, val status: String = "needs_first_factor") {
    sealed interface AttemptFirstFactorParams {
        val strategy: String

        data class EmailCode(val code: String, override val strategy: String = "email_code") : AttemptFirstFactorParams
        data class PhoneCode(val code: String, override val strategy: String = "phone_code") : AttemptFirstFactorParams
        data class Password(val password: String, override val strategy: String = "password") : AttemptFirstFactorParams
        data class Passkey(val publicKeyCredential: String, override val strategy: String = "passkey") : AttemptFirstFactorParams
        data class ResetPasswordEmailCode(val code: String, override val strategy: String = "reset_password_email_code") : AttemptFirstFactorParams
        data class ResetPasswordPhoneCode(val code: String, override val strategy: String = "reset_password_phone_code") : AttemptFirstFactorParams
    }

    sealed interface AttemptSecondFactorParams {
        val strategy: String

        data class PhoneCode(val code: String, override val strategy: String = "phone_code") : AttemptSecondFactorParams
        data class TOTP(val code: String, override val strategy: String = "totp") : AttemptSecondFactorParams
        data class BackupCode(val code: String, override val strategy: String = "backup_code") : AttemptSecondFactorParams
        data class EmailCode(val code: String, override val strategy: String = "email_code") : AttemptSecondFactorParams
        data class Passkey(val publicKeyCredential: String, override val strategy: String = "passkey") : AttemptSecondFactorParams
    }

    sealed interface AuthenticateWithRedirectParams {
        data class OAuth(
            val provider: OAuthProvider,
            val redirectUrl: String,
            val emailAddress: String? = null,
            val legalAccepted: Boolean? = null,
            val identifier: String? = null,
        ) : AuthenticateWithRedirectParams

        data class EnterpriseSSO(
            val strategy: String = "enterprise_sso",
            val redirectUrl: String,
            val legalAccepted: Boolean? = null,
            val emailAddress: String? = null,
            val identifier: String? = null,
        ) : AuthenticateWithRedirectParams
    }

    object CreateParams {
        sealed interface Strategy {
            data class EmailCode(val identifier: String, val strategy: String = "email_code") : Strategy
            data class PhoneCode(val identifier: String, val strategy: String = "phone_code") : Strategy
            data class Password(val identifier: String, val password: String, val strategy: String = "password") : Strategy
            data class ResetPasswordEmailCode(val identifier: String, val strategy: String = "reset_password_email_code") : Strategy
            data class ResetPasswordPhoneCode(val identifier: String, val strategy: String = "reset_password_phone_code") : Strategy
            data class Ticket(val ticket: String, val strategy: String = "ticket") : Strategy
            data class Identifier(val identifier: String, val password: String? = null, val strategy: String? = null) : Strategy
        }
    }

    sealed interface PrepareFirstFactorParams {
        val strategy: String

        data class EmailCode(val emailAddressId: String, override val strategy: String = "email_code") : PrepareFirstFactorParams
        data class PhoneCode(val phoneNumberId: String, override val strategy: String = "phone_code") : PrepareFirstFactorParams
        data class EmailLink(
            val emailAddressId: String,
            val redirectUri: String,
            val codeChallenge: String,
            val codeChallengeMethod: String = "S256",
            override val strategy: String = "email_link",
        ) : PrepareFirstFactorParams
        data class ResetPasswordEmailCode(val emailAddressId: String, override val strategy: String = "reset_password_email_code") : PrepareFirstFactorParams
        data class ResetPasswordPhoneCode(val phoneNumberId: String, override val strategy: String = "reset_password_phone_code") : PrepareFirstFactorParams
        data class OAuth(val redirectUrl: String, override val strategy: String = "oauth") : PrepareFirstFactorParams
        data class EnterpriseSSO(val redirectUrl: String, override val strategy: String = "enterprise_sso") : PrepareFirstFactorParams
        data class Passkey(override val strategy: String = "passkey") : PrepareFirstFactorParams
    }

    data class PrepareSecondFactorParams(val strategy: String, val phoneNumberId: String? = null, val emailAddressId: String? = null)
}

/** Checks a first factor: the account's password, or a one-time code issued for the account. */
suspend fun SignIn.attemptFirstFactor(params: SignIn.AttemptFirstFactorParams): ClerkResult<SignIn, ClerkErrorResponse> =
    when (params) {
        is SignIn.AttemptFirstFactorParams.Password -> complete(Clerk.auth.signIn(identifier, params.password))
        is SignIn.AttemptFirstFactorParams.EmailCode -> complete(Clerk.auth.redeemCode(identifier, params.code))
        is SignIn.AttemptFirstFactorParams.PhoneCode -> complete(Clerk.auth.redeemCode(identifier, params.code))
        is SignIn.AttemptFirstFactorParams.ResetPasswordEmailCode -> complete(Clerk.auth.redeemCode(identifier, params.code))
        is SignIn.AttemptFirstFactorParams.ResetPasswordPhoneCode -> complete(Clerk.auth.redeemCode(identifier, params.code))
        is SignIn.AttemptFirstFactorParams.Passkey -> ClerkResult.Failure(ClerkErrorResponse("Passkeys are not supported"))
    }

/** Checks a second factor; the stand-in's second factors are its one-time codes. */
suspend fun SignIn.attemptSecondFactor(params: SignIn.AttemptSecondFactorParams): ClerkResult<SignIn, ClerkErrorResponse> =
    when (params) {
        is SignIn.AttemptSecondFactorParams.PhoneCode -> complete(Clerk.auth.redeemCode(identifier, params.code))
        is SignIn.AttemptSecondFactorParams.TOTP -> complete(Clerk.auth.redeemCode(identifier, params.code))
        is SignIn.AttemptSecondFactorParams.BackupCode -> complete(Clerk.auth.redeemCode(identifier, params.code))
        is SignIn.AttemptSecondFactorParams.EmailCode -> complete(Clerk.auth.redeemCode(identifier, params.code))
        is SignIn.AttemptSecondFactorParams.Passkey -> ClerkResult.Failure(ClerkErrorResponse("Passkeys are not supported"))
    }

/**
 * Any success becomes a copy with status "complete" in this stub, even after only a first factor,
 * and a failure is passed on unchanged; the SDK instead takes the sign-in's status from the
 * server's reply, which can still ask for a second factor.
 */
private fun <T> SignIn.complete(result: ClerkResult<T, ClerkErrorResponse>): ClerkResult<SignIn, ClerkErrorResponse> =
    when (result) {
        is ClerkResult.Success -> ClerkResult.Success(copy(status = "complete"))
        is ClerkResult.Failure -> result
    }

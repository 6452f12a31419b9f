/*
 * Submits a verification code the user typed for a sign-in that is already underway, and reports
 * the outcome through callbacks. Each method builds the params type that matches the code kind
 * (TOTP, phone, email, or password-reset phone or email). It then awaits one attemptFirstFactor or
 * attemptSecondFactor call on the given SignIn. A success hands the returned SignIn to
 * onSuccessCallback, while a failure is logged and its message goes to onErrorCallback. The
 * methods suspend, so callers must run them from a coroutine.
 */
package com.dradalin.ui.signin.code

import com.dradalin.api.log.ClerkLog
import com.dradalin.api.network.serialization.ClerkResult
import com.dradalin.api.network.serialization.getErrorMessage
import com.dradalin.api.signin.SignIn
import com.dradalin.api.signin.attemptFirstFactor
import com.dradalin.api.signin.attemptSecondFactor

/**
 * Holds no fields, so calls on one instance do not affect each other.
 */
internal class SignInAttemptHandler {
    /**
     * TOTP has only a second-factor path here, so this should be called only once the first factor
     * has passed.
     */
    internal suspend fun attemptForTotp(
        inProgressSignIn: SignIn,
        code: String,
        onSuccessCallback: suspend (SignIn) -> Unit,
        onErrorCallback: suspend (String) -> Unit,
    ) {
        // The code is passed through unchanged, with no trimming or length check, so an empty or
        // padded string reaches the API as is.
        val params = SignIn.AttemptSecondFactorParams.TOTP(code)
        when (val result = inProgressSignIn.attemptSecondFactor(params)) {
            is ClerkResult.Success<SignIn> -> onSuccessCallback(result.value)
            is ClerkResult.Failure<*> -> {
                // The whole result object is written to the log, while the callback receives only
                // the extracted message text.
                ClerkLog.e("Error attempting TOTP code: $result")
                onErrorCallback(result.getErrorMessage())
            }
        }
    }

    /**
     * Resetting a password with a phone code is sent as a first-factor attempt, not as a second
     * factor.
     */
    internal suspend fun attemptResetForPhoneCode(
        inProgressSignIn: SignIn,
        code: String,
        onSuccessCallback: suspend (SignIn) -> Unit,
        onErrorCallback: suspend (String) -> Unit,
    ) {
        val params = SignIn.AttemptFirstFactorParams.ResetPasswordPhoneCode(code)
        when (val result = inProgressSignIn.attemptFirstFactor(params)) {
            is ClerkResult.Success<SignIn> -> onSuccessCallback(result.value)
            is ClerkResult.Failure<*> -> {
                ClerkLog.e("Error attempting reset password phone code: $result")
                onErrorCallback(result.getErrorMessage())
            }
        }
    }

    /**
     * This is the email counterpart of attemptResetForPhoneCode and also goes through
     * attemptFirstFactor.
     */
    internal suspend fun attemptResetForEmailCode(
        inProgressSignIn: SignIn,
        code: String,
        onSuccessCallback: suspend (SignIn) -> Unit,
        onErrorCallback: suspend (String) -> Unit,
    ) {
        val params = SignIn.AttemptFirstFactorParams.ResetPasswordEmailCode(code)
        when (val result = inProgressSignIn.attemptFirstFactor(params)) {
            is ClerkResult.Success<SignIn> -> onSuccessCallback(result.value)
            is ClerkResult.Failure<*> -> {
                ClerkLog.e("Error attempting reset password email code: $result")
                onErrorCallback(result.getErrorMessage())
            }
        }
    }

    /**
     * For example, isSecondFactor = true with code "123456" builds
     * AttemptSecondFactorParams.PhoneCode("123456") and calls attemptSecondFactor.
     */
    internal suspend fun attemptPhoneCode(
        inProgressSignIn: SignIn,
        code: String,
        isSecondFactor: Boolean,
        onSuccessCallback: suspend (SignIn) -> Unit,
        onErrorCallback: suspend (String) -> Unit,
    ) {
        // Only the caller's flag chooses the step, because inProgressSignIn's own status is never
        // checked here, so the flag must match the stage the sign-in is at.
        if (isSecondFactor) {
            val params = SignIn.AttemptSecondFactorParams.PhoneCode(code)
            when (val result = inProgressSignIn.attemptSecondFactor(params)) {
                is ClerkResult.Success<SignIn> -> onSuccessCallback(result.value)
                is ClerkResult.Failure<*> -> {
                    ClerkLog.e("Error attempting phone code as second factor: $result")
                    onErrorCallback(result.getErrorMessage())
                }
            }
        } else {
            // With the flag false, the same code is sent as a first-factor attempt using
            // AttemptFirstFactorParams.PhoneCode.
            val params = SignIn.AttemptFirstFactorParams.PhoneCode(code)
            when (val result = inProgressSignIn.attemptFirstFactor(params)) {
                is ClerkResult.Success<SignIn> -> onSuccessCallback(result.value)
                is ClerkResult.Failure<*> -> {
                    ClerkLog.e("Error attempting phone code: $result")
                    onErrorCallback(result.getErrorMessage())
                }
            }
        }
    }

    /**
     * This follows attemptPhoneCode step for step, but with the email params types and log texts.
     */
    internal suspend fun attemptEmailCode(
        inProgressSignIn: SignIn,
        code: String,
        isSecondFactor: Boolean,
        onSuccessCallback: suspend (SignIn) -> Unit,
        onErrorCallback: suspend (String) -> Unit,
    ) {
        if (isSecondFactor) {
            val params = SignIn.AttemptSecondFactorParams.EmailCode(code)
            when (val result = inProgressSignIn.attemptSecondFactor(params)) {
                is ClerkResult.Success<SignIn> -> onSuccessCallback(result.value)
                is ClerkResult.Failure<*> -> {
                    ClerkLog.e("Error attempting email code as second factor: $result")
                    onErrorCallback(result.getErrorMessage())
                }
            }
        } else {
            // The first-factor email branch covers signing in with an emailed code when no first
            // factor is complete yet.
            val params = SignIn.AttemptFirstFactorParams.EmailCode(code)
            when (val result = inProgressSignIn.attemptFirstFactor(params)) {
                is ClerkResult.Success<SignIn> -> onSuccessCallback(result.value)
                is ClerkResult.Failure<*> -> {
                    ClerkLog.e("Error attempting email code: $result")
                    onErrorCallback(result.getErrorMessage())
                }
            }
        }
    }
}

// Stand-in for the sign-in SDK's instance settings (the SDK itself can't be had here).
package com.dradalin.api.network.model.environment

import com.dradalin.api.sso.OAuthProvider

/** The settings of the sign-in instance: the social providers it offers. */
data class Environment(val socialProviders: List<OAuthProvider> = emptyList())

fun Environment.getAllSocialProviders(): List<OAuthProvider> = socialProviders

// Stand-in for the sign-in SDK's social sign-in providers (the SDK itself can't be had here).
package com.dradalin.api.sso

enum class OAuthProvider(val strategy: String, internal val displayName: String) {
    GOOGLE("oauth_google", "Google"),
    APPLE("oauth_apple", "Apple"),
    HUGGING_FACE("oauth_huggingface", "Hugging Face"),
    LINEAR("oauth_linear", "Linear"),
}

val OAuthProvider.providerName: String get() = displayName

/** The stand-in serves no provider logos; buttons fall back to their bundled icon or the name. */
val OAuthProvider.logoUrl: String? get() = null

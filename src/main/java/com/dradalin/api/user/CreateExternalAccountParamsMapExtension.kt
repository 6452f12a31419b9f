package com.dradalin.api.user

/**
 * Converts the `CreateExternalAccountParams` to a `Map`.
 *
 * @return A `Map` containing the converted parameters.
 */
internal fun User.CreateExternalAccountParams.toMap(): Map<String, String> {
  val formData = mutableMapOf<String, String>()
  formData["strategy"] = provider.strategy
  formData["redirect_url"] = redirectUrl
  // OIDC prompt and login hint are added only when set, so a null leaves the key out.
  oidcPrompt?.let { formData["oidc_prompt"] = it }
  oidcLoginHint?.let { formData["oidc_login_hint"] = it }
  return formData
}

package com.dradalin.api.user

/**
 * Converts a `UpdatePasswordParams` object to a `Map<String, String>` for API requests.
 *
 * @return A `Map<String, String>` containing the non-null password fields from the request.
 */
internal fun User.UpdatePasswordParams.toMap(): Map<String, String> {
  val formData = mutableMapOf<String, String>()
  // The current password is omitted when null. The sign-out flag is always sent as "true" or
  // "false".
  currentPassword?.let { formData["current_password"] = it }
  formData["new_password"] = newPassword
  formData["sign_out_of_other_sessions"] = signOutOfOtherSessions.toString()
  return formData
}

package com.dradalin.api.user

/**
 * Converts an `UpdateParams` object to a `Map<String, String>` for API requests.
 *
 * This method transforms the non-null properties of the `UpdateParams` instance into a map where
 * the keys are the names of the user properties and the values are the corresponding string
 * representations of the user properties.
 *
 * @return A `Map<String, String>` containing the non-null profile fields from the update request.
 */
internal fun User.UpdateParams.toMap(): Map<String, String> {
  val formData = mutableMapOf<String, String>()
  // Each field is added only when non-null, so unset fields leave existing values alone. An empty
  // string is still sent as a value.
  firstName?.let { formData["first_name"] = it }
  lastName?.let { formData["last_name"] = it }
  username?.let { formData["username"] = it }
  primaryEmailAddressId?.let { formData["primary_email_address_id"] = it }
  primaryPhoneNumberId?.let { formData["primary_phone_number_id"] = it }
  profileImageId?.let { formData["profile_image_id"] = it }
  publicMetadata?.let { formData["public_metadata"] = it }
  privateMetadata?.let { formData["private_metadata"] = it }
  unsafeMetadata?.let { formData["unsafe_metadata"] = it }
  return formData
}

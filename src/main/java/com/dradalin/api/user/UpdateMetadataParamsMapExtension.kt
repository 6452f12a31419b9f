package com.dradalin.api.user

/**
 * Converts an `UpdateMetadataParams` object to a `Map<String, String>` for API requests.
 *
 * This method transforms the non-null properties of the `UpdateMetadataParams` instance into a map
 * where the keys are the names of the metadata fields and the values are the corresponding string
 * representations of the metadata values.
 *
 * @return A `Map<String, String>` containing the non-null metadata fields from the update request.
 */
internal fun User.UpdateMetadataParams.toMap(): Map<String, String> {
  val formData = mutableMapOf<String, String>()
  // Unsafe metadata is the only field here. When it is null the map is empty and no key is sent.
  unsafeMetadata?.let { formData["unsafe_metadata"] = it }
  return formData
}

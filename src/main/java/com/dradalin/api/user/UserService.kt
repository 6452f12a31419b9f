package com.dradalin.api.user

import com.dradalin.api.image.ImageService
import com.dradalin.api.network.ClerkApi
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.model.image.ImageResource
import com.dradalin.api.network.serialization.ClerkResult
import java.io.File

/**
 * Provides user-specific service operations within the Clerk SDK.
 *
 * This object encapsulates functionalities related to user management that are not part of the core
 * `UserApi`, such as uploading files.
 */
internal object UserService {
  /**
   * Uploads the given [file] and sets it as the user's profile photo.
   *
   * This function creates a multipart request body from the file and then calls the
   * `setProfileImage` API.
   *
   * @return A [ClerkResult] containing either a [ClerkErrorResponse] on failure or the resulting
   *   [ImageResource] on success.
   */
  suspend fun setProfilePhoto(file: File): ClerkResult<ImageResource, ClerkErrorResponse> {
    // setProfileImage takes a multipart body, so the file is wrapped into one first.
    val multipartBody = ImageService().createMultipartBody(file)
    // The API result is passed through unchanged. This function adds no error handling of its own.
    return ClerkApi.user.setProfileImage(multipartBody)
  }
}

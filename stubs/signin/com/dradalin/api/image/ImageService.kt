// Stand-in for the sign-in SDK's image upload helper (the SDK itself can't be had here).
package com.dradalin.api.image

import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal class ImageService {
    /** Wraps [file] as the "file" part of a multipart form. */
    fun createMultipartBody(file: File): MultipartBody.Part =
        MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaType()))
}

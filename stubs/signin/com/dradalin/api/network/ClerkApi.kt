// Stand-in for the sign-in SDK's service client.
// There is no sign-in service here, so its calls act on the device's account store kept by the Clerk
// stand-in.
package com.dradalin.api.network

import com.dradalin.api.Clerk
import com.dradalin.api.network.model.error.ClerkErrorResponse
import com.dradalin.api.network.model.image.ImageResource
import com.dradalin.api.network.serialization.ClerkResult
import java.io.File
import okhttp3.MultipartBody
import okio.Buffer

internal object ClerkApi {
    object biometricCredential {
        /** Marks the credential as revoked, so it no longer signs anyone in. */
        suspend fun revoke(id: String): ClerkResult<Unit, ClerkErrorResponse> {
            Clerk.revokedCredentials += id
            return ClerkResult.Success(Unit)
        }
    }

    object user {
        /** Stores the uploaded image as the signed-in user's profile image in the app's files. */
        suspend fun setProfileImage(body: MultipartBody.Part): ClerkResult<ImageResource, ClerkErrorResponse> {
            val user = Clerk.user ?: return ClerkResult.Failure(ClerkErrorResponse("Not signed in"))
            val dir = Clerk.filesDir ?: return ClerkResult.Failure(ClerkErrorResponse("Sign-in is not configured"))
            val target = File(dir, "profile-${user.id}.img")
            val bytes = Buffer().also { body.body.writeTo(it) }.readByteArray()
            target.writeBytes(bytes)
            return ClerkResult.Success(ImageResource("img_${user.id}", target.name, target.toURI().toString()))
        }
    }
}

// Stand-in for the sign-in SDK's uploaded image (the SDK itself can't be had here).
package com.dradalin.api.network.model.image

/** An uploaded image: its id, file name and the address it is served from. */
data class ImageResource(val id: String, val name: String, val publicUrl: String)

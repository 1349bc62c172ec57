// Stand-in for the model ResourceDto of the Piano API SDK (io.piano.android:api), which no registry
// serves. The resource part of AccessDTO, with the same properties as Resource.
package io.piano.android.api.anon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
data class ResourceDto(
    @Json(name = "rid")
    val rid: String? = null,
    @Json(name = "aid")
    val aid: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "image_url")
    val imageUrl: String? = null
)

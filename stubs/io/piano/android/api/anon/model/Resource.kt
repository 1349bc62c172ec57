// Stand-in for the model Resource of the Piano API SDK (io.piano.android:api), which no registry
// serves. Properties as read and written by the Moshi adapters in src/main/java.
package io.piano.android.api.anon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Resource(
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

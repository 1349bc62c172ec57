// Stand-in for the model Term of the Piano API SDK (io.piano.android:api), which no registry
// serves. Properties as read and written by the Moshi adapters in src/main/java.
package io.piano.android.api.anon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Term(
    @Json(name = "term_id")
    val termId: String? = null,
    @Json(name = "aid")
    val aid: String? = null,
    @Json(name = "resource")
    val resource: Resource? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "create_date")
    val createDate: Date? = null
)

// Stand-in for the model TermConversion of the Piano API SDK (io.piano.android:api), which no registry
// serves. Properties as read and written by the Moshi adapters in src/main/java.
package io.piano.android.api.anon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class TermConversion(
    @Json(name = "term_conversion_id")
    val termConversionId: String? = null,
    @Json(name = "term")
    val term: Term? = null,
    @Json(name = "type")
    val type: String? = null,
    @Json(name = "aid")
    val aid: String? = null,
    @Json(name = "user_access")
    val userAccess: Access? = null,
    @Json(name = "create_date")
    val createDate: Date? = null
)

// Stand-in for the model Access of the Piano API SDK (io.piano.android:api), which no registry
// serves. Properties as read and written by the Moshi adapters in src/main/java.
package io.piano.android.api.anon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class Access(
    @Json(name = "access_id")
    val accessId: String? = null,
    @Json(name = "parent_access_id")
    val parentAccessId: String? = null,
    @Json(name = "granted")
    val granted: Boolean? = null,
    @Json(name = "user")
    val user: User? = null,
    @Json(name = "resource")
    val resource: Resource? = null,
    @Json(name = "expire_date")
    val expireDate: Date? = null,
    @Json(name = "start_date")
    val startDate: Date? = null,
    @Json(name = "can_revoke_access")
    val canRevokeAccess: Boolean? = null,
    @Json(name = "term")
    val term: Term? = null
)

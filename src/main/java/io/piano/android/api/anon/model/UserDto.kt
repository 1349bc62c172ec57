/*
 * Holds a user record whose six properties are all nullable and default to null, with @Json
 * mapping each snake_case JSON key; @JsonClass asks Moshi to generate an adapter.
 */
package io.piano.android.api.anon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
data class UserDto(
        @Json(name = "uid")
        val uid: String? = null,
        @Json(name = "email")
        val email: String? = null,
        @Json(name = "first_name")
        val firstName: String? = null,
        @Json(name = "last_name")
        val lastName: String? = null,
        @Json(name = "personal_name")
        val personalName: String? = null,
        @Json(name = "create_date")
        val createDate: Date? = null
)

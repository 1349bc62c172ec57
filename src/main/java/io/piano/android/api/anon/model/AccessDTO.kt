package io.piano.android.api.anon.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * DTO object representing Access Common Info
 */
@JsonClass(generateAdapter = true)
public data class AccessDTO(

    /**
     * Access Id
     */
    @Json(name = "access_id")
    public val accessId: String? = null,

    /**
     * Parent Access Id
     */
    @Json(name = "parent_access_id")
    public val parentAccessId: String? = null,

    /**
     * Indicates whether access is granted
     */
    @Json(name = "granted")
    public val granted: Boolean? = null,

    /**
     * User
     */
    @Json(name = "user")
    public val user: UserDto? = null,

    /**
     * Resource
     */
    @Json(name = "resource")
    public val resource: ResourceDto? = null,

    /**
     * Indicates the date and time when user loses access.
     */
    @Json(name = "expire_date")
    public val expireDate: Date? = null,

    /**
     * Indicates the date and time when user starts using a resource.
     */
    @Json(name = "start_date")
    public val startDate: Date? = null,

    /**
     * Indicates the access ability to revoke access
     */
    @Json(name = "can_revoke_access")
    public val canRevokeAccess: Boolean? = null,

    /**
     * Term
     */
    @Json(name = "term")
    public val term: Term? = null
)

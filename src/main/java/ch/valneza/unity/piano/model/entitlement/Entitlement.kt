/*
 * Models an entitlement payload read through Gson: three feature flags, tenant, exp, iat and
 * custom string variables, with short JSON keys mapped onto longer names.
 */
package ch.valneza.unity.piano.model.entitlement

import com.google.gson.annotations.SerializedName

data class Entitlement(

    @SerializedName("entitlements")
    val entitlements: Entitlements,

    @SerializedName("tenant")
    val tenant: String,

    @SerializedName("exp")
    val expiresIn: Long,

    @SerializedName("customVars")
    val customVars: LinkedHashMap<String, String>,

    @SerializedName("iat")
    val iat: Int
) {
    /**
     * Read from the nested entitlements object, holding one non-null Boolean for each feature.
     */
    data class Entitlements(
        @SerializedName("premium")
        val premium: Boolean,

        @SerializedName("adfree")
        val adfree: Boolean,

        @SerializedName("epaper")
        val epaper: Boolean
    )
}

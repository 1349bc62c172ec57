/*
 * Gson-mapped settings: an on/off switch, staging and production ids, and a referrer; off by
 * default.
 */
package ch.valneza.unity.disco.base.model

import com.google.gson.annotations.SerializedName

data class PianoFBConfig(
    val enabled: Boolean = false,
    @SerializedName("aid_staging") val aidStaging: String? = null,
    @SerializedName("aid_prod") val aidProd: String? = null,
    val referrer: String? = null
)

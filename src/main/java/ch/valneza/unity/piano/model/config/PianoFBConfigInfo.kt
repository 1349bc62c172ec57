/*
 * Holds Piano settings read through Gson, where SerializedName maps the snake_case JSON keys onto
 * these property names.
 */
package ch.valneza.unity.piano.model.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so JSON without a key keeps null or false there.
 */
data class PianoFBConfigInfo(
    @SerializedName("entitlement_ghost")
    val entitlementGhostUrl: String? = null,

    @SerializedName("entitlement_c1")
    val entitlementC1Url: String? = null,

    var aid: String? = null,

    var enabled: Boolean = false,

    @SerializedName("authentication_type")
    var authType: String? = null,

    var disableOverlays: Boolean? = false,

    val hybrisToAnonymous : Boolean? = false
)

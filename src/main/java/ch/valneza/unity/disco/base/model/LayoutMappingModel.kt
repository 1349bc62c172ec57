package ch.valneza.unity.disco.base.model

import com.google.gson.annotations.SerializedName

/**
 * Which feed cell layout each teaser layout gets, per device kind (remote config
 * "MappingLayout"), e.g. {"phone": {"lifestyle": "big"}}.
 */
data class LayoutMappingModel(
    @SerializedName("phone")
    var phone: Map<String, String>? = null,
    @SerializedName("tablet")
    var tablet: Map<String, String>? = null
)

package ch.valneza.unity.sdk.model

import com.google.gson.annotations.SerializedName

/**
 * Which image variant each kind of image uses, per device kind (remote config), e.g.
 * {"phone": [{"type": "teaser_big", "variant": "800px"}]}.
 */
data class UnityImageSizes(
    @SerializedName("phone")
    var phone: List<ImageSize?>? = null,
    @SerializedName("tablet")
    var tablet: List<ImageSize?>? = null
) {
    data class ImageSize(
        @SerializedName("type")
        var type: String? = null,
        @SerializedName("variant")
        var variant: String? = null
    )
}

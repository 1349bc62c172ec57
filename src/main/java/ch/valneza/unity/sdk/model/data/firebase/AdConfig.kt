package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/** Ad settings from remote config. */
data class AdConfig(
    @SerializedName("nativeAd")
    var nativeAd: NativeAdConfig? = null,
    @SerializedName("isCrassForAdFreeUsers")
    var isCrassForAdFreeUsers: Boolean? = null
)

/** @param templateId id of the native custom format asked from the ad server. */
data class NativeAdConfig(
    @SerializedName("templateId")
    var templateId: String? = null
)

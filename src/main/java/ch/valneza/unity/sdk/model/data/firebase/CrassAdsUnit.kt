package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/** The ad unit used for the crass ads of one category. */
data class CrassAdsUnit(
    @SerializedName("categoryId")
    var categoryId: String? = null,
    @SerializedName("adUnit")
    var adUnit: String = ""
)

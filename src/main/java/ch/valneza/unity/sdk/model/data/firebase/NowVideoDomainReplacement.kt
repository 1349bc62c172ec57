package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/** Video urls on domain [from] are played from domain [to]. */
data class NowVideoDomainReplacement(
    @SerializedName("from")
    var from: String? = null,
    @SerializedName("to")
    var to: String? = null
)

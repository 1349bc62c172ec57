package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/** Logo shown over the JW player, from remote config. */
data class JwLogo(
    @SerializedName("file")
    var file: String? = null,
    @SerializedName("link")
    var link: String? = null,
    @SerializedName("position")
    var position: String? = null
)

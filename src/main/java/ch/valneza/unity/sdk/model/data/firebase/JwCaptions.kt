package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/** Caption style of the JW player, from remote config. */
data class JwCaptions(
    @SerializedName("color")
    var color: String? = null,
    @SerializedName("backgroundColor")
    var backgroundColor: String? = null,
    @SerializedName("fontSize")
    var fontSize: Int? = null
)

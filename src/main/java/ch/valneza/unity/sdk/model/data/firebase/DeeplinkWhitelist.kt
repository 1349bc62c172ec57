package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/** Deep link actions of feed sections that the app may follow, from remote config. */
data class DeeplinkWhitelist(
    @SerializedName("enabled")
    var enabled: Boolean? = null,
    @SerializedName("deeplinks")
    var deeplinks: List<String>? = null
)

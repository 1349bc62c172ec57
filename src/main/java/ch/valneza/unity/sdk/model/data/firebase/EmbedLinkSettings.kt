package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/** How embedded external links (iframe teasers) are shown, from remote config. */
data class EmbedLinkSettings(
    @SerializedName("openInNewWindow")
    var openInNewWindow: Boolean? = null,
    @SerializedName("margin")
    var margin: String? = null,
    @SerializedName("css")
    var css: String? = null
)

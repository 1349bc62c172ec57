/*
 * Holds video player configuration decoded by Gson, with each property bound to the JSON key named
 * in its SerializedName annotation, so a property can be renamed while the annotation string
 * decides which key is read.
 */
package ch.valneza.unity.sdk.model.data.firebase

import com.google.gson.annotations.SerializedName

/**
 * Three parameters have no default value, so Kotlin callers must pass them, even if only as null.
 */
data class VideoConfig(

    @SerializedName("miniplayerConfigUrl")
    var miniPlayerConfigUrl: String? = null,

    @SerializedName("nowSponsorLogo")
    var nowSponsorLogo: String? = null,

    @SerializedName("jw_ad_client")
    var jwAdClient: String? = null,

    @SerializedName("jw_captions")
    var jwCaptions: JwCaptions? = null,

    @SerializedName("jw_logo")
    var jwLogo: JwLogo? = null,

    @SerializedName("settings")
    var settings: VideoSettings? = null,

    @SerializedName("nowStyleString")
    var nowStyleString: String? = null,

    @SerializedName("livestreamWhitelist")
    var livestreamWhitelist: List<String>?,

    @SerializedName("nowVideoDomainReplacement")
    var nowVideoDomainReplacement: NowVideoDomainReplacement?,

    @SerializedName("nowTeaserLoopActive")
    var nowTeaserLoopActive: Int?,

    @SerializedName("nowTeaserMergedVideoURL")
    var nowTeaserMergedVideoURL: String? = null
)

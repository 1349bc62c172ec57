package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/** Meta data of a video element. */
data class VideoMeta(
    var category: String? = null,
    var keywords: List<String>? = null,
    var source: String? = null
) : Serializable

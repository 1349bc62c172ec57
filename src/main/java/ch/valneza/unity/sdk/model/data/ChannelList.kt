package ch.valneza.unity.sdk.model.data

import java.io.Serializable

/** A channel a video belongs to. */
data class ChannelList(
    var id: String? = null,
    var name: String? = null
) : Serializable

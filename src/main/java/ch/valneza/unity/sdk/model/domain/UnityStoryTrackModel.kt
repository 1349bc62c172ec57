package ch.valneza.unity.sdk.model.domain

import ch.valneza.unity.sdk.model.data.TrackingData
import java.io.Serializable

/**
 * How a story was opened, for the trackers: the transition's tracking data, the story's position
 * in the list it came from, its category, and for "now" videos the channel and type.
 */
data class UnityStoryTrackModel(
    var trackingData: TrackingData? = null,
    var storyPositionPage: String? = null,
    var category: String? = null,
    var isNow: Boolean = false,
    var channelUnity: String? = null,
    var nowType: String? = null
) : Serializable

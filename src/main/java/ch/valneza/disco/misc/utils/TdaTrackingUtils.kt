package ch.valneza.disco.misc.utils

import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel

/**
 * Builds the audience (TDA) tracking model for a story that is about to open: which story, and
 * from where it was opened (origin, e.g. "push" or "customURL").
 */
class TdaTrackingUtils {

    /**
     * A story opened from outside a list (push, link): no position; a null or empty story id gives
     * no model.
     */
    fun getTDATrackingData(storyId: String?, origin: String?): UnityStoryTrackModel? {
        if (storyId.isNullOrEmpty()) return null
        return UnityStoryTrackModel(
            trackingData = TrackingData(itemId = storyId, source = origin)
        )
    }
}

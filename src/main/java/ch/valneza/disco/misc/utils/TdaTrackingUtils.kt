package ch.valneza.disco.misc.utils

import ch.valneza.disco.model.UIArticleTeaserModel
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

    /**
     * A story opened from the related articles of another story: its position (from 1) among
     * [transitionItems] (null when it is not among them), and the story whose page the list is on
     * ([originStoryId]) as the position's page. A null or empty story id gives no model.
     */
    fun getTDATrackingData(
        storyId: String?,
        transitionItems: List<UIArticleTeaserModel>?,
        originStoryId: String?
    ): UnityStoryTrackModel? {
        if (storyId.isNullOrEmpty()) return null
        val position = transitionItems?.indexOfFirst { it.id == storyId }?.takeIf { it >= 0 }?.plus(1)
        return UnityStoryTrackModel(
            trackingData = TrackingData(itemId = storyId, position = position, source = RELATED_ARTICLES_SOURCE),
            storyPositionPage = originStoryId
        )
    }

    companion object {
        const val RELATED_ARTICLES_SOURCE = "related"
    }
}

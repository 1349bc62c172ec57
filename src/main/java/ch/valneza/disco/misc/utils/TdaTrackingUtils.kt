package ch.valneza.disco.misc.utils

import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unity.sdk.model.data.TrackingData
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel

/**
 * Builds the audience (TDA) tracking model for a story that is about to open: which story, from
 * where it was opened (origin, e.g. "push" or "customURL"), and for a story picked from a list its
 * 1-based position among the list's article teasers.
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
     * A story picked from the related articles of the story currentStoryId: the source names that
     * story ("related:<id>", or "related" when unknown).
     */
    fun getTDATrackingData(
        storyId: String?,
        relatedItems: List<FeedItem?>?,
        currentStoryId: String?
    ): UnityStoryTrackModel? {
        if (storyId.isNullOrEmpty()) return null
        val position = positionOf(storyId, relatedItems)
        return UnityStoryTrackModel(
            trackingData = TrackingData(
                itemId = storyId,
                position = position,
                source = if (currentStoryId.isNullOrEmpty()) SOURCE_RELATED else "$SOURCE_RELATED:$currentStoryId"
            ),
            storyPositionPage = position?.toString()
        )
    }

    /**
     * A story picked from a category feed: its position in the feed, and the feed's category.
     */
    fun createStoryTrackModel(
        storyId: String?,
        feedItems: List<FeedItem?>?,
        categoryName: String?,
        teaser: FeedItem?
    ): UnityStoryTrackModel? {
        val id = storyId ?: (teaser as? UIArticleTeaserModel)?.id
        if (id.isNullOrEmpty()) return null
        val position = positionOf(id, feedItems)
        return UnityStoryTrackModel(
            trackingData = TrackingData(
                itemId = id,
                position = position,
                categoryId = categoryName,
                source = SOURCE_FEED
            ),
            storyPositionPage = position?.toString(),
            category = categoryName
        )
    }

    /** 1-based position among the article teasers of the list; null when the story is not in it. */
    private fun positionOf(storyId: String, items: List<FeedItem?>?): Int? {
        val index = items.orEmpty().filterIsInstance<UIArticleTeaserModel>().indexOfFirst { it.id == storyId }
        return if (index >= 0) index + 1 else null
    }

    companion object {
        const val SOURCE_FEED = "feed"
        const val SOURCE_RELATED = "related"
    }
}

package disco.app.core.ui.main.navigation.article

import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.unity.sdk.model.domain.UnityStoryTrackModel
import javax.inject.Inject

/**
 * Opens the story of a clicked teaser (from a feed or from a story's related articles) on the top
 * navigator, with the story's tracking model. Rows that are no article teasers open nothing.
 */
class ArticleTransitionNavigator @Inject constructor(
    private val topNavigatorController: TopNavigatorController
) {

    /** A teaser of a feed was clicked. */
    fun onStoryClicked(item: DiscoFeedItem, customCategoryName: String?, trackModel: UnityStoryTrackModel?) {
        openArticle(item, customCategoryName, trackModel, false)
    }

    /**
     * Opens the story of [item]. [categoryName] becomes the tracking category when the model has
     * none. [isFromStory] is true for a related article opened from a story.
     */
    fun openArticle(
        item: DiscoFeedItem,
        categoryName: String?,
        trackModel: UnityStoryTrackModel?,
        isFromStory: Boolean
    ) {
        val storyId = (item as? UIArticleTeaserModel)?.id
        if (storyId.isNullOrEmpty()) return
        val model = (trackModel ?: UnityStoryTrackModel()).apply {
            if (category == null) category = categoryName
        }
        openStoryDetails(storyId, model)
    }

    /**
     * The last step of the click path: the story screen with the article id. Left for the lead:
     * topNavigatorController.openStoryDetails(storyId, trackModel) comes here once
     * StoryDetailsFragment compiles and TopNavigatorController has openStoryDetails.
     */
    private fun openStoryDetails(storyId: String, trackModel: UnityStoryTrackModel) {
        topNavigatorController.openStoryDetails(storyId, trackModel)
    }
}

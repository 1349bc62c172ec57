package ch.valneza.disco.domain.feeds

import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.remote.UnityService
import disco.app.core.domain.feeds.DataProvider
import disco.app.core.misc.teasers.ArticleTeaserTransformer
import javax.inject.Inject

/**
 * The newest articles of the newsticker in a short list ("newsticker-light"), drawn as newsticker
 * cells. Its data depends on the paywall state, so the feed drops it when that changes.
 */
class NewestArticlesLightProcessor @Inject constructor(
    unityService: UnityService,
    dataProvider: DataProvider,
    dispatchers: AppDispatchers
) : FeedPageNetworkProcessor(unityService, dataProvider, dispatchers) {

    override val cellType: String = ArticleTeaserTransformer.NEWSTICKER_CELL

    override fun typeIdentifier(): String = "newsticker-light"

    override fun createItems(elementId: String, data: List<UIArticleTeaserModel>): List<DiscoFeedItem> =
        data.take(MAX_ITEMS)

    companion object {
        const val MAX_ITEMS = 5
    }
}

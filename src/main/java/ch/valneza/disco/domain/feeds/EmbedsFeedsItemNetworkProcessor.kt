package ch.valneza.disco.domain.feeds

import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.remote.UnityService
import disco.app.core.domain.feeds.DataProvider
import javax.inject.Inject

/** Embeds the articles of another feed (the embed section's url) into the feed, all of them. */
class EmbedsFeedsItemNetworkProcessor @Inject constructor(
    unityService: UnityService,
    dataProvider: DataProvider,
    dispatchers: AppDispatchers
) : FeedPageNetworkProcessor(unityService, dataProvider, dispatchers) {

    override fun typeIdentifier(): String = "embed"

    override fun createItems(elementId: String, data: List<UIArticleTeaserModel>): List<DiscoFeedItem> = data
}

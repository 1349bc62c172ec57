package ch.valneza.disco.domain.feeds

import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unity.sdk.model.data.toArticleTeaser
import ch.valneza.unitysdk.data.AppDispatchers
import ch.valneza.unitysdk.data.remote.UnityService
import disco.app.core.domain.feeds.DataProvider
import disco.app.core.misc.teasers.ArticleTeaserTransformer

/**
 * A feed element that shows the articles of another feed page of the content server (the url of
 * its section, or [defaultUrl]).
 */
abstract class FeedPageNetworkProcessor(
    private val unityService: UnityService,
    private val teaserDataProvider: DataProvider,
    dispatchers: AppDispatchers
) : FeedsItemNetworkProcessor<List<UIArticleTeaserModel>>(dispatchers) {

    /** Where to load from when the feed has no section with a url for the element. */
    protected open fun defaultUrl(): String? = null

    /** The cell type the rows are drawn with; null keeps the server's. */
    protected open val cellType: String? = null

    override suspend fun fetch(elementId: String): List<UIArticleTeaserModel>? {
        val url = sectionUrl(elementId) ?: defaultUrl() ?: return null
        val elements = unityService.getArticles(url).content?.elements ?: return null
        return elements
            .filter { !it.isSection && it.type != "ad" }
            .map { item ->
                val teaser = item.toArticleTeaser()
                cellType?.let { teaser.cellType = it }
                ArticleTeaserTransformer.toTeaser(teaser, teaserDataProvider, false)
            }
    }
}

/*
 * Places ad items into article lists: brand-day and wideboard slots around a lone first-page item,
 * and numbered rectangle IDs on available ad placeholders. Both methods return the running ad
 * position for the caller's next call.
 */
package ch.valneza.unity.ui.feature.articles.domain

import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.ui.base.FeedAdTransformer
import ch.valneza.unity.ui.feature.ads.UnityAdViewModel

class PrometheusAdTransformer : FeedAdTransformer {

    override fun insertAdsIfNeeded(
        firstPage: Boolean,
        items: MutableList<ArticleItem>,
        adPath: String?,
        category: String,
        lastSection: ArticleItem?,
        lastAdPos: Int,
        countOfArticlesInSection: Int
    ): Int {
        // Only a first page with exactly one item and a non-empty ad path qualifies; it then
        // becomes three items, brand-day first and wideboard last.
        if (!adPath.isNullOrEmpty() && firstPage && items.size == 1) {
            // insert brandday ad on first place
            items.add(0, getAdItem(UnityAdViewModel.getBrandDayAdId(adPath), category))

            // insert wideboard ad on last place
            items.add(getAdItem(UnityAdViewModel.getWideboardAdId(adPath), category))
        }
        return lastAdPos
    }

    override fun processAdFeedPlaceholder(
        item: ArticleItem,
        adPath: String?,
        category: String,
        lastSection: ArticleItem?,
        lastAdPos: Int
    ): Int {
        var lastAdPosition = lastAdPos
        // For example, lastAdPos 2 gives this placeholder position 3 and returns 3; non-ad or
        // unavailable items return the input unchanged.
        if ("ad" == item.type) {
            if (item.isAvailable) {
                lastAdPosition++ // increment ad position
                item.id = UnityAdViewModel.getRectangleAdId(lastAdPosition, adPath, lastSection)
                item.category = category // set proper category
            }
        }
        return lastAdPosition
    }

    private fun getAdItem(adUnit: String, category: String) = ArticleItem(adUnit, category, "ad")
}

package ch.valneza.unity.ui.base

import ch.valneza.unity.sdk.model.data.ArticleItem

/**
 * The list of [FeedItem] can differ at tenants, so, if some list
 * items must be taken into account - its part of business logic,
 * then we should use this interface.
 *
 */
interface FeedAdTransformer {
    /**
     * Inserts ads into [items] if needed and returns the position of the last ad
     */
    fun insertAdsIfNeeded(firstPage: Boolean, items: MutableList<ArticleItem>, adPath: String?, category: String, lastSection: ArticleItem?, lastAdPos: Int, countOfArticlesInSection: Int): Int {
        // The default inserts nothing and returns lastAdPos unchanged. Only tenants with ads need
        // to override it.
        return lastAdPos
    }

    /**
     * Should be called if placeholder of ad is found
     */
    fun processAdFeedPlaceholder(item: ArticleItem, adPath: String?, category: String, lastSection: ArticleItem?, lastAdPos: Int): Int {
        // The default leaves lastAdPos unchanged.
        return lastAdPos
    }
}

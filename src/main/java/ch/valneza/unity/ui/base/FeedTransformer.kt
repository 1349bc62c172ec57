package ch.valneza.unity.ui.base

import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.ui.feature.articles.model.ArticlesLoadingParameters

/**
 * The list of [FeedItem] can differ at tenants, so, if some list
 * items must be taken into account - its part of business logic,
 * then we should use this interface.
 *
 */
interface FeedTransformer {
    /**
     * Transform items
     */
    fun transform(
        parameters: ArticlesLoadingParameters,
        start: Int,
        posts: List<ArticleItem>,
    ): List<ArticleItem>

    /**
     * The default returns the same list unchanged.
     */
    fun groupCategory(posts: List<FeedItem>): List<FeedItem> {
        return posts
    }

    /**
     * Forwards with null parameters. The default implementation does nothing, so cell types stay
     * as they are.
     */
    fun setCellsType(list: Collection<FeedItem>) {
        setCellsType(list, null)
    }

    fun setCellsType(list: Collection<FeedItem>, parameters: ArticlesLoadingParameters? = null) {

    }
}

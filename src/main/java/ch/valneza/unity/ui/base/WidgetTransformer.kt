package ch.valneza.unity.ui.base

import ch.valneza.unity.sdk.model.data.ArticleItem
import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * Fills and shows the feed sections the app builds itself (widgets such as sliders or stacks).
 */
interface WidgetTransformer {

    /** Whether the item is a section this transformer fills. */
    fun isSectionWidgetItem(item: ArticleItem): Boolean

    /** The section's items, loaded again when [shouldFetch] holds. */
    suspend fun getElements(item: ArticleItem, shouldFetch: Boolean): List<ArticleItem>?

    /** The feed row for the filled section; null to leave it out. */
    fun mapToTeaser(item: ArticleItem): FeedItem?
}

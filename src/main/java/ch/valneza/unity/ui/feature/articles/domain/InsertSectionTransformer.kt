package ch.valneza.unity.ui.feature.articles.domain

import ch.valneza.unity.sdk.model.data.ArticleItem

/**
 * Sections that carry their teasers inside (in elements) instead of being followed by them in the
 * feed: the feed is flat, so such a section is inserted as its header followed by its teasers.
 */
object InsertSectionTransformer {

    fun canHandle(item: ArticleItem): Boolean = item.isSection && !item.elements.isNullOrEmpty()

    fun transform(items: List<ArticleItem>): List<ArticleItem> =
        items.flatMap { item ->
            if (canHandle(item)) {
                listOf(item.copy(elements = null)) + item.elements.orEmpty().map { child ->
                    // A teaser without its own category belongs to the section's.
                    if (child.category == null) child.copy(category = item.category) else child
                }
            } else {
                listOf(item)
            }
        }
}

/*
 * Describes one item within a section and compares itself with an earlier FeedItem, returning
 * false for any other FeedItem type.
 */
package ch.valneza.unity.sdk.model.domain

import ch.valneza.unity.sdk.model.data.ArticleIcon

data class SectionItem(

        val title: String? = null,
        val layout: String? = null,
        val pointerCategoryID: String? = null,
        val fullUrlPath: String? = null,
        val articleTeaser: ArticleTeaser? = null,
        val customTypeIdentifier: String? = null,
        val showTitle: Boolean = false,
        val subtype: String? = null,
        val type: String? = null,
        var icon: ArticleIcon? = null,
        val url: String? = null,
        var webTemplate: String? = null

) : FeedItem() {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean {
        if (oldItem is SectionItem) {
            // Identity rests on pointerCategoryID alone; two items whose IDs are both null count
            // as the same item.
            return oldItem.pointerCategoryID == pointerCategoryID
        }

        return false
    }

    override fun areContentTheSame(oldItem: FeedItem): Boolean {
        if (oldItem is SectionItem) {
            // Content matches only when both title and pointerCategoryID are equal; other fields
            // such as url or icon are not compared.
            return if (oldItem.title == title &&
                    oldItem.pointerCategoryID == pointerCategoryID
            ) {
                true
            } else false
        }

        return false
    }

}

package ch.valneza.disco.model

import ch.valneza.disco.model.domain.DomainCategoryItem
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.SectionItem

/**
 * A section header of a feed: a section of the server feed, the newsticker header or a date
 * section. [categoryItem] is the category the header opens (null for none).
 * [isFirstAfterPageEnd] marks the first date section after the first page.
 */
data class UISectionItem(
    val sectionModel: SectionItem,
    val categoryItem: DomainCategoryItem? = null,
    val isTitleVisible: Boolean = sectionModel.showTitle,
    val isFirstAfterPageEnd: Boolean = false
) : DiscoFeedItem(sectionModel.pointerCategoryID) {

    val title: String?
        get() = sectionModel.title

    /** A date section made by SortArticlesByDateProcessor. */
    val isDateSection: Boolean
        get() = sectionModel.type == DATE_SECTION_TYPE

    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is UISectionItem && oldItem.sectionModel.type == sectionModel.type &&
                oldItem.sectionModel.pointerCategoryID == sectionModel.pointerCategoryID &&
                oldItem.sectionModel.title == sectionModel.title

    override fun areContentTheSame(oldItem: FeedItem): Boolean =
        oldItem is UISectionItem && oldItem == this

    companion object {
        const val DATE_SECTION_TYPE = "date"
    }
}

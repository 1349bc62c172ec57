/*
 * Feed row that wraps the items a widget section loaded and is identified by its id alone.
 */
package ch.valneza.unity.sdk.model.domain

/**
 * Feed row of a custom section whose elements a widget transformer loaded.
 */
data class SectionWidgetContent(
    var id: String? = null,
    var title: String? = null,
    var type: String? = null,
    var items: List<FeedItem> = emptyList()
) : FeedItem(id) {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is SectionWidgetContent && oldItem.id == id

    /**
     * Items are compared pairwise by index, so the same items in a new order, or a different
     * count, mean changed content.
     */
    override fun areContentTheSame(oldItem: FeedItem): Boolean =
        oldItem is SectionWidgetContent && oldItem.title == title && oldItem.items.size == items.size &&
                items.indices.all { items[it].areContentTheSame(oldItem.items[it]) }
}

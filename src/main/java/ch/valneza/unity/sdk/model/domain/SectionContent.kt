/*
 * Holds one feed section: a list of child FeedItems plus display attributes, and compares itself
 * with an earlier FeedItem by delegating to its children in pairs. Both comparisons return false
 * for a non-SectionContent or a different child count, then check each child against the child at
 * the same index.
 */
package ch.valneza.unity.sdk.model.domain

data class SectionContent(
        var categoryId: String? = null,
        var title: String? = null,
        val type: String? = null,
        var items: List<FeedItem>,

        //custom attributes
        var transformTime: Long = System.currentTimeMillis(),
        var cellType: String? = "big",

        //cell position in row (only for small big combination)
        var smallCellPositionInRow: Int? = null,

        //cell content section
        var contentUrl: String? = null,
        var contentData: SectionContentData? = null,
        var categoryIdNow2: String? = null
) : FeedItem() {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean {
        if (oldItem is SectionContent) {
            if (items.size != oldItem.items.size) {
                return false
            }

            // Stops at the first pair that differs; with no children the range 0..-1 is empty, so
            // two empty sections count as the same.
            for (i in 0..items.size - 1) {
                if (!items[i].areItemsTheSame(oldItem.items[i])) {
                    return false
                }
            }

            return true
        }

        return false
    }

    override fun areContentTheSame(oldItem: FeedItem): Boolean {
        if (oldItem is SectionContent) {
            if (items.size != oldItem.items.size) {
                return false
            }

            for (i in 0..items.size - 1) {
                if (!items[i].areContentTheSame(oldItem.items[i])) {
                    return false
                }
            }

            return true
        }

        return false
    }

}

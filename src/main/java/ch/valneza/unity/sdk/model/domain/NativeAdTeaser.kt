package ch.valneza.unity.sdk.model.domain

/**
 * Feed row of a native ad: the ad unit id, the category it is shown in and the correlator shared
 * by the ads of one feed load.
 */
data class NativeAdTeaser(
    var id: String = "",
    var category: String? = null,
    var correlator: String? = null,
    var allowPlaceholder: Boolean = false,
    var cellType: String? = null,
    var smallCellPositionInRow: Int? = null,
    var position: Int? = null
) : FeedItem(id) {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is NativeAdTeaser && oldItem.id == id && oldItem.cellType == cellType

    override fun areContentTheSame(oldItem: FeedItem): Boolean =
        oldItem is NativeAdTeaser && oldItem.id == id && oldItem.correlator == correlator &&
                oldItem.cellType == cellType
}

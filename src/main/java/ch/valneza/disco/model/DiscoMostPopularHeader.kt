package ch.valneza.disco.model

import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * The header of a most-read list. A click toggles whether the list of [mostPopularType] shows all
 * its articles ([isExpanded]) or only the first ones.
 */
data class DiscoMostPopularHeader(
    val mostPopularType: String,
    val title: String?,
    val isExpanded: Boolean = false
) : DiscoFeedItem(mostPopularType) {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is DiscoMostPopularHeader && oldItem.mostPopularType == mostPopularType

    override fun areContentTheSame(oldItem: FeedItem): Boolean =
        oldItem is DiscoMostPopularHeader && oldItem == this
}

package ch.valneza.disco.model

import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * Marks where the first page of a feed ends. It goes through the teaser transform unchanged; date
 * sections start after it, and it is removed before the list is shown. (FeedsViewModel also
 * imports it as DiscoFirstPageEndFeedItem: one class.)
 */
class FirstPageEndFeedItem : DiscoFeedItem() {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean = oldItem is FirstPageEndFeedItem

    override fun areContentTheSame(oldItem: FeedItem): Boolean = oldItem is FirstPageEndFeedItem
}

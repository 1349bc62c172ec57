package ch.valneza.disco.model

import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * A placeholder row of a feed element whose data a feed processor loads on its own (embeds,
 * newsletter, most read, newest articles). [elementId] contains the processor's type identifier.
 */
data class DiscoStubElement(val elementId: String) : DiscoFeedItem(elementId) {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is DiscoStubElement && oldItem.elementId == elementId

    override fun areContentTheSame(oldItem: FeedItem): Boolean = areItemsTheSame(oldItem)
}

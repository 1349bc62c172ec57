package ch.valneza.disco.model

import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.NativeAdTeaser

/** An ad row of the feed, made from the server feed's native ad teaser. */
data class DiscoNativeAdTeaser(val adTeaser: NativeAdTeaser) : DiscoFeedItem(adTeaser.id) {

    override fun areItemsTheSame(oldItem: FeedItem): Boolean =
        oldItem is DiscoNativeAdTeaser && adTeaser.areItemsTheSame(oldItem.adTeaser)

    override fun areContentTheSame(oldItem: FeedItem): Boolean =
        oldItem is DiscoNativeAdTeaser && adTeaser.areContentTheSame(oldItem.adTeaser)
}

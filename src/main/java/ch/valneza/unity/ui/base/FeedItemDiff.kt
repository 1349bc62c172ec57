package ch.valneza.unity.ui.base

import androidx.recyclerview.widget.DiffUtil
import ch.valneza.unity.sdk.model.domain.FeedItem

/**
 * Default object to determine if items of list have changed
 */
object FeedItemDiff : DiffUtil.ItemCallback<FeedItem>() {

    /**
     * Checks if two [FeedItem] are the same
     */
    override fun areItemsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
        // Both checks are delegated to FeedItem, so the comparison rules live in that class.
        return newItem.areItemsTheSame(oldItem)
    }

    /**
     * Checks if the content of two [FeedItem] are the same
     */
    override fun areContentsTheSame(oldItem: FeedItem, newItem: FeedItem): Boolean {
        return newItem.areContentTheSame(oldItem)
    }
}

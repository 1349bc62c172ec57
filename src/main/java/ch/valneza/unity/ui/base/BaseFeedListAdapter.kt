/*
 * ListAdapter base for feed items that diffs with FeedItemDiff by default and can cap the number
 * of visible rows. It holds left-handed and online flags for subclasses to read when binding.
 */
package ch.valneza.unity.ui.base

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.unity.sdk.model.domain.FeedItem

abstract class BaseFeedListAdapter(
        var differ: DiffUtil.ItemCallback<FeedItem> = FeedItemDiff
) : ListAdapter<FeedItem, RecyclerView.ViewHolder>(differ) {

    var maxVisibleItems: Int? = null
        set(value) {
            field = value
            // A full refresh is needed because changing the cap alters the count without any list
            // diff.
            notifyDataSetChanged()
        }

    /**
     * Setting this directly does not rebind; applyLeftHandedLayout also refreshes.
     */
    var isLeftHandedLayout: Boolean = false

    var isOnlineMode: Boolean = true

    fun applyLeftHandedLayout(isLeftHanded: Boolean) {
        this.isLeftHandedLayout = isLeftHanded

        notifyDataSetChanged()
    }

    fun applyOnlineMode(online: Boolean) {
        this.isOnlineMode = online

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        val superItemCount = super.getItemCount()

        return maxVisibleItems?.let {
            // Shows at most maxVisibleItems. A cap of 5 with 8 items gives 5, a cap of 10 gives 8,
            // and null gives all.
            if (superItemCount > it) it else superItemCount
        } ?: superItemCount
    }

}

/*
 * Shows rating questions in a RecyclerView. Each holder gets the like and dislike callbacks and
 * the current blueStyle flag when it is created. New lists arrive through submitList, where
 * diffCallback matches items by questionId. An item is redrawn only when its metaDataId, hasVoted,
 * up or down count, or label changes.
 */
package ch.valneza.unitystory.ui.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ch.valneza.unity.sdk.model.data.ContentRating

class ContentRatingAdapter(
    private val likeCallback: (ContentRating) -> Unit,
    private val dislikeCallback: (ContentRating) -> Unit
) : ListAdapter<ContentRating, ContentRatingViewHolder>(diffCallback) {
    /**
     * This flag is read only in onCreateViewHolder. It must be set before the first holder is
     * made, and holders that already exist keep the style they were built with.
     */
    var blueStyle = false

    override fun getItemId(position: Int): Long =
        getItem(position).questionId.hashCode().toLong()

    override fun onBindViewHolder(holder: ContentRatingViewHolder, position: Int) {
        holder.onBind(getItem(position))
    }

    companion object {
        val diffCallback = object :
            DiffUtil.ItemCallback<ContentRating>() {

            override fun areItemsTheSame(oldItem: ContentRating, newItem: ContentRating): Boolean =
                oldItem.questionId == newItem.questionId

            override fun areContentsTheSame(oldItem: ContentRating, newItem: ContentRating): Boolean =
                oldItem.metaDataId == newItem.metaDataId && oldItem.hasVoted == newItem.hasVoted
                && oldItem.ratings.up == newItem.ratings.up
                && oldItem.ratings.down == newItem.ratings.down
                && oldItem.label == newItem.label && oldItem.questionId == newItem.questionId
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentRatingViewHolder =
        ContentRatingViewHolder(parent, likeCallback, dislikeCallback, blueStyle)
}

/*
 * Binds a ContentRating to one rating row in a RecyclerView, showing the like and dislike shares,
 * the vote count and the current user's vote. onBind first computes the percentages and texts. It
 * then calls handleRatingStatus to reset and apply the vote tints, and finally applyStyle.
 * applyStyle acts only in blue style and repaints on top of those tints, so this order decides
 * which colors win. Clicks go back out through the two callbacks, carrying the bound item.
 */
package ch.valneza.unitystory.ui.rating

import android.content.res.ColorStateList
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import ch.valneza.unity.domain.misc.extensions.getUnityQuantityString
import ch.valneza.unity.sdk.model.data.ContentRating
import ch.valneza.unity.ui.base.BaseRecyclerViewHolder
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unitystory.R
import ch.valneza.unitystory.databinding.ItemArticleRatingBinding
import ch.valneza.unitystory.misc.extensions.setCompatBackgroundTintWithColorRes


import ch.valneza.unitystory.misc.extensions.setImageTintColor

import kotlin.math.roundToInt

/**
 * isBlueStyle picks the inflated layout and also gates applyStyle; it is fixed per holder, so one
 * holder never switches between the two styles.
 */
class ContentRatingViewHolder(
    parent: ViewGroup,
    private val likeCallBack : (ContentRating) -> (Unit),
    private val dislikeCallBack : (ContentRating) -> (Unit),
    private val isBlueStyle: Boolean = false
) : BaseRecyclerViewHolder<ContentRating>(parent.context,
    if (isBlueStyle) R.layout.item_article_rating_video else R.layout.item_article_rating, parent) {

    /**
     * Bound from itemView whichever layout was inflated, so both layouts need the view ids this
     * binding requires, or bind fails.
     */
    val binding = ItemArticleRatingBinding.bind(itemView)

    /**
     * contentRating is the item's hasVoted value; null leaves the vote-specific button tints as
     * set by the general blue tints.
     */
    private fun applyStyle(contentRating: Boolean?) {
        if(!isBlueStyle) return

        with(binding) {
            itemView.apply {
                val textColor = ContextCompat.getColor(context, R.color.unityWhiteColor)
                val sumVotesColor = ContextCompat.getColor(context, R.color.unityVideoRateUp)
                val rateColorDown = ContextCompat.getColor(context, R.color.unityVideoRateDown)

                iarRatingTitleTextView.setTextColor(textColor)
                iarSumOfVotesTextView.setTextColor(sumVotesColor)
                setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
                val backgroundBlue = R.color.unityRatingVideoButtonBackground
                iarDislikeButton.setCompatBackgroundTintWithColorRes(backgroundBlue)
                iarLikeButton.setCompatBackgroundTintWithColorRes(backgroundBlue)
                iarDislikeButton.setImageTintColor(textColor)
                iarLikeButton.setImageTintColor(textColor)
                iarDislikeIconImageView.setImageTintColor(rateColorDown)
                iarLikeIconImageView.setImageTintColor(sumVotesColor)
                iarDislikeRatioTextView.setTextColor(rateColorDown)
                iarLikeRatioTextView.setTextColor(sumVotesColor)

                // Runs after the general white button tints so that the voted button's icon takes
                // the up or down color instead.
                when (contentRating) {
                    true -> iarLikeButton.setImageTintColor(sumVotesColor)
                    false -> iarDislikeButton.setImageTintColor(rateColorDown)
                    else -> {}
                }

                context.getDrawable(R.drawable.progress_rate_video_view)?.let {
                    iarRateProgressbar.progressDrawable = it
                }
            }
        }
    }

    /**
     * Sets the default active tints first so that a recycled row does not keep the previous item's
     * vote colors, then marks the voted side.
     */
    private fun handleRatingStatus(item: ContentRating) {
        with(binding) {
            val activeColor = R.color.unity_rating_active
            // Rating Buttons:
            iarLikeButton.imageTintList = ColorStateList.valueOf(
                ContextCompat.getColor(itemView.context, activeColor)
            )
            
            iarDislikeButton.setCompatBackgroundTintWithColorRes(activeColor)

            // The result row appears only once the user has voted either way.
            iarResultRowContainerView.beVisibleIf(item.hasVoted != null)

            when (item.hasVoted) {
                true -> {
                    iarLikeButton.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(itemView.context, R.color.unityLikedColor)
                    )
                }
                false -> {
                    iarDislikeButton.setCompatBackgroundTintWithColorRes(R.color.unity_rating_inactive)
                }
                else -> {}
            }
        }
    }

    override fun onBind(item: ContentRating) {
        super.onBind(item)
        if (item == null) return
        with(binding) {
            // Listeners are replaced on every bind, so a recycled holder reports the item it
            // currently shows.
            iarDislikeButton.setOnClickListener {
                dislikeCallBack(item)
            }
            iarLikeButton.setOnClickListener {
                likeCallBack(item)
            }

            val totalVotes = item.ratings.up + item.ratings.down
            // The totalVotes > 0 check avoids dividing by zero. For example, 3 up and 1 down
            // passes 75.0 to roundToInt.
            val likePercentage = when {
                totalVotes > 0 ->  {
                    val percentLikePart = ((item.ratings.up.toDouble() / totalVotes) * 100).roundToInt()
                    percentLikePart
                }
                else -> 0
            }
            if(totalVotes == 0){
                iarRateProgressbar.progress = 0
                iarDislikeRatioTextView.text =  "${0}%"
                iarLikeRatioTextView.text =  "${0}%"
            } else {
                // The bar shows the dislike share: 3 up and 1 down gives 75, so progress is 25 and
                // the texts read 25% and 75%. With 1 up and 2 down, 33.3 rounds to 33 and dislike
                // gets 67, so the two texts add to 100.
                iarRateProgressbar.progress = 100 - likePercentage
                iarDislikeRatioTextView.text =  "${100 - likePercentage}%"
                iarLikeRatioTextView.text = "$likePercentage%"
            }

            iarRatingTitleTextView.text =  item.label
            // Quantity string looked up by the RatingsTitle key, with totalVotes as the count.
            iarSumOfVotesTextView.text = itemView.context.getUnityQuantityString("RatingsTitle", totalVotes)

            handleRatingStatus(item)
            applyStyle(item.hasVoted)
        }
    }
}

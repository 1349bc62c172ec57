/*
 * Binds one article teaser model onto the child views of a single list item. findViews has to run
 * first: it stores the root view and looks up each child by id. bindView then reads the model and
 * sets text, colours, visibility, click handling, padding, guideline offsets and small animations
 * on whichever of those children exist. The root view and the two animators are kept on the
 * controller between binds, so bindView cancels leftover animation work before it starts anything
 * new. When the model carries a search term, text is highlighted and the local article type is
 * dropped, so search results are styled as plain articles.
 */
package ch.valneza.disco.ui.screens.feeds.adapter

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import app.base.core.misc.helpers.ArticleImageLoader
import app.base.core.misc.helpers.TextHighlighter
import app.base.core.misc.views.AboPlusTextHelper
import app.base.core.misc.views.ImageTintHelper
import app.base.core.misc.widgets.animation.LiveUpdateAnimator
import app.base.core.misc.widgets.animation.UpdatedImageAnimator
import ch.valneza.disco.R
import ch.valneza.disco.misc.ui.widgets.ArticleFocusImageView
import ch.valneza.disco.model.ArticleType
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.unity.ui.base.misc.extensions.beGoneIf
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.base.misc.extensions.convertDpToPixels
import ch.valneza.unity.ui.base.misc.extensions.getActivity
import ch.valneza.unity.ui.base.misc.extensions.isDarkModeEnabled
import androidx.core.view.isVisible
import ch.valneza.unity.ui.misc.extensions.parseColor
import unnamed.setTintColor
import unnamed.setTintColorRes

/**
 * Holds the looked-up views and the binding logic for one item view; bindView may be called many
 * times on the same instance, and each call resets the animators before reusing them.
 */
class ArticleItemViewHolderController {

    /**
     * Set only by findViews; bindView and getBottomItemsColor read it, so calling either before
     * findViews throws UninitializedPropertyAccessException.
     */
    lateinit var itemView: View

    /**
     * Each view reference stays null when the inflated layout has no view with the matching id,
     * and every use below goes through a safe call, so a layout may leave out any of these views.
     */
    var articleImageView: ArticleFocusImageView? = null
    var commentValueTextView: TextView? = null
    var timeImageView: ImageView? = null
    var opinionTextView: TextView? = null
    var timeTextView: TextView? = null
    var readStateContainer: ViewGroup? = null
    var articleImageContainer: ViewGroup? = null
    var brandImageView: ImageView? = null
    var titleTextView: TextView? = null
    var leadTextView: TextView? = null
    var updatedImageView: ImageView? = null
    var readImageView: ImageView? = null
    var readTextView: TextView? = null
    var commentImageView: ImageView? = null
    var videoInContentImageView: ImageView? = null
    var videoInContentTextView: TextView? = null
    var liveUpdateView1: View? = null
    var liveUpdateView2: View? = null
    var liveUpdateView3: View? = null
    var liveView1: View? = null
    var liveView2: View? = null
    var multimediaTypeImageView: ImageView? = null
    var typeIconImageView: ImageView? = null
    var keywordTextView: TextView? = null
    var plusSignImageView: ImageView? = null
    var viewBelowImageBackground: View? = null
    var parentStoryBundle: ViewGroup? = null
    var bottomGuideline: Guideline? = null
    var breakingNewsContainer: View? = null
    var videoInContentView: ViewGroup? = null
    var updateLaterContainer: ViewGroup? = null
    var liveContainer: ViewGroup? = null
    var timeContainer: ViewGroup? = null
    var commentaryView: ViewGroup? = null

    /**
     * Replaced by a new instance each time the updated icon starts rotating; the reference is kept
     * so the next bind can cancel that instance's rotations and detach its listener.
     */
    var updatedImageAnimator: UpdatedImageAnimator? = null
    /**
     * Created on first access and shared by the update-following dots and the live dots, so at
     * most one of those two dot animations is set up per bind.
     */
    val liveUpdateAnimator: LiveUpdateAnimator by lazy { LiveUpdateAnimator() }

    /**
     * Only stores the argument; the comment area's click lambda captures the bindView parameter of
     * the same name, not this field.
     */
    var clickListener: ((UIArticleTeaserModel) -> Unit)? = null

    /**
     * Order matters: visibility is set before the steps that read it, namely the type icon check
     * and the left margin of the video label at the end.
     */
    fun bindView(item: UIArticleTeaserModel, clickListener: ((UIArticleTeaserModel) -> Unit)? = null) {
        // Stores the bound model on the root view under the viewType key, so code holding only the
        // view can get the item back.
        itemView.setTag(R.id.viewType, item)
        this.clickListener = clickListener

        // Loading is skipped for hidden images; the image container and image view are hidden
        // further down in the same bind.
        if (!item.isImageHidden)
            ArticleImageLoader.loadArticleCropImage(articleImageView, item)
        val searchText = item.searchText
        // Null whenever a search term is present, so a Visual item with searchText "abc" takes
        // every non-Visual, non-StoryBundle path below.
        val articleType = if (searchText.isNullOrEmpty()) item.articleType else null

        // Forced dark exists from API 29; turning it off keeps the colours set below from being
        // inverted by the system in dark mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            titleTextView?.isForceDarkAllowed = false
            leadTextView?.isForceDarkAllowed = false
        }

        // Newsticker and Visual cells skip this and keep their layout colour; unfocused Visual
        // cells get white titles further down.
        if (item.cellType != "newsticker" && articleType != ArticleType.Visual) {
            titleTextView?.setTextColor(
                ContextCompat.getColor(itemView.context,
                    if (item.isFocus) R.color.greyBlue20Fixed else R.color.article_text_color))
            leadTextView?.setTextColor(
                ContextCompat.getColor(itemView.context,
                    if (item.isFocus) R.color.greyBlue20Fixed else R.color.article_text_color))
        }

        if (searchText.isNullOrEmpty()) {
            titleTextView?.text = item.title
            leadTextView?.text = item.lead

        } else {
            // The local articleType is null for a search result, so every Visual and StoryBundle
            // check treats it as a plain article. This includes the icon colour choice, the
            // guideline offset and the white-text block.
            TextHighlighter.highlight(titleTextView, searchText, item.title)
            TextHighlighter.highlight(leadTextView, searchText, item.lead)
        }

        leadTextView?.beVisibleIf(item.isLeadVisible)

        commentaryView?.beVisibleIf(item.isCommentsVisible)
        commentValueTextView?.text = item.comments
        // Both a null bindView argument and a null callback make a tap here do nothing.
        commentaryView?.setOnClickListener { clickListener?.invoke(item) }

        // The time icon is hidden on every bind, whatever the model holds.
        timeImageView?.visibility = View.GONE
        videoInContentView?.beVisibleIf(item.isVideoInContent)
        keywordTextView?.beVisibleIf(!item.keyword.isNullOrEmpty() || item.isPremium)
        breakingNewsContainer?.beVisibleIf(item.isBreakingNews)

        // Update-following wins over live: with isUpdateFollowing true and isLiveVisible true, the
        // update-later container shows and the live container is hidden.
        val anyUpdateEnabled = item.isUpdateFollowing
        updateLaterContainer?.beVisibleIf(anyUpdateEnabled)
        liveContainer?.beVisibleIf(item.isLiveVisible && !anyUpdateEnabled)

        // Stop any animation left over from a previously bound item
        liveUpdateAnimator.apply {
            // Passing null removes every pending callback and message on the animator's handler;
            // resetting currentStep makes the next init start from the first step.
            handler.removeCallbacksAndMessages(null)
            currentStep = 0
        }
        // Tears down the animator from the previous bind: clears its running flag, cancels both
        // rotations, clears the view animation and detaches its attach-state listener.
        updatedImageAnimator?.let {
            it.isRunning = false
            it.firstRotation?.cancel()
            it.secondRotation?.cancel()
            it.imageView.clearAnimation()
            it.imageView.removeOnAttachStateChangeListener(it.attachStateListener)
        }

        // Nothing in this block runs if the layout has no time text view, so the updated icon
        // keeps its previous visibility in that case.
        timeTextView?.let { timeTextView ->

            timeTextView.beVisibleIf(!item.isRead || item.isLiveVisible)
            updatedImageView?.beVisibleIf(item.isUpdatedAtVisible && !item.isRead && !item.isLiveVisible)

            if (!item.isRead || item.isLiveVisible) {
                // Exactly one of three branches runs: update-following text with three dots, live
                // text with two dots, or the plain time.
                if (item.isUpdateFollowing) {
                    timeTextView.text = timeTextView.context?.getString(R.string.UpdateLater)
                    timeTextView.setTextColor(
                        ContextCompat.getColor(timeTextView.context, R.color.greyBlue20))

                    timeTextView.letterSpacing = 0.1f
                    // Visual teasers always use the white dot. Otherwise a null result from getActivity
                    // falls back to the blue drawable.
                    val light = if (articleType != ArticleType.Visual) {
                        val activity = itemView.context.getActivity()
                        if (activity != null && activity.isDarkModeEnabled()) {
                            R.drawable.circle_update_white
                        } else {
                            R.drawable.circle_update_blue20
                        }
                    } else {
                        R.drawable.circle_update_white
                    }
                    // The three update dots are passed with a light drawable and a grey drawable;
                    // the light one follows the theme check above.
                    liveUpdateAnimator.init(
                        light,
                        R.drawable.circle_update_grey,
                        arrayOf(liveUpdateView1, liveUpdateView2, liveUpdateView3).toList(),
                        300L,
                        true
                    )
                } else if (item.isLiveVisible) {
                    timeTextView.text = timeTextView.context?.getString(R.string.Live)
                    timeTextView.letterSpacing = 0.1f
                    timeTextView.setTextColor(ContextCompat.getColor(timeTextView.context,
                        if (item.isFocus) R.color.greyBlue20Fixed else R.color.greyBlue20))

                    // Here the animator gets colour resources, not drawables: the first is white
                    // for newsticker cells and otherwise depends on focus, the second is white on
                    // focus and yellow otherwise.
                    liveUpdateAnimator.init(
                        if (item.cellType == "newsticker") {
                            R.color.white
                        } else {
                            if (item.isFocus) R.color.greyBlue20Fixed else R.color.live_status
                        },
                        if (item.isFocus) R.color.white else R.color.yellowff,
                        arrayOf(liveView1, liveView2).toList()
                    )
                } else {
                    // Letter spacing is reset to zero because a previous bind of this view may
                    // have set it to 0.1f for the live or update text.
                    timeTextView.setTextColor(getBottomItemsColor(item))
                    timeTextView.letterSpacing = 0f
                    timeTextView.text = item.time

                    // A fresh animator is built for this view and stored so the next bind can stop
                    // it; the start is posted so it runs after the current bind has returned.
                    if (item.isUpdatedAtVisible) {
                        updatedImageView?.let {
                            val animator = UpdatedImageAnimator(it)
                            updatedImageAnimator = animator
                            animator.imageView.animation?.cancel()
                            animator.imageView.clearAnimation()
                            animator.imageView.post { animator.startRotation() }
                        }
                    }
                }
            }
        }

        keywordTextView?.let { keywordTextView ->

            if (item.isPremium) {

                val abo = if (item.isFocus) R.color.greyBlue20Fixed else R.color.keyword_color
                val abo_plus =
                    if (item.isFocus) R.color.greyBlue20Fixed else R.color.keyword_abo_color

                AboPlusTextHelper.setSpanForAboPlusText(keywordTextView,
                    item.keyword,
                    color_abo = abo,
                    color_abo_plus = abo_plus
                )
            } else {
                // Outside search the keyword is set as plain text; in search mode a null or empty
                // keyword skips the highlighter.
                if (searchText.isNullOrEmpty()) {
                    keywordTextView.text = item.keyword
                } else {
                    if (!item.keyword.isNullOrEmpty()) {
                        TextHighlighter.highlight(keywordTextView, searchText, item.keyword)
                    }
                }

                val defaultColor = if (item.isFocus) {
                    ContextCompat.getColor(keywordTextView.context, R.color.greyBlue20Fixed)
                } else {
                    ContextCompat.getColor(keywordTextView.context, R.color.keyword_color)
                }

                keywordTextView.setTextColor(defaultColor)
            }
        }

        // Returning true marks every touch on the breaking news container as handled, so touches
        // there go no further.
        breakingNewsContainer?.setOnTouchListener { _, _ -> true }

        viewBelowImageBackground?.let {
            // Focus gives yellow, a StoryBundle with an imageColor gives that parsed colour, and
            // anything else is transparent; search results always fall into the last two cases as
            // plain articles, so unfocused ones are transparent.
            val viewBackgroundColor = if (item.isFocus) {
                ContextCompat.getColor(it.context, R.color.yellowff)
            } else {
                if (articleType == ArticleType.StoryBundle && item.imageColor != null) {
                    item.imageColor.parseColor()
                } else {
                    ContextCompat.getColor(it.context, R.color.transparent)
                }
            }
            viewBelowImageBackground?.setBackgroundColor(viewBackgroundColor)
        }

        // The last item of a story bundle gets the larger bottom padding; every other item gets
        // the smaller one.
        val guideline =
            if (item.isLastStoryBundle) R.dimen.article_item_guideline else R.dimen.article_item_top_guideline_no
        parentStoryBundle?.setPadding(0,
            0,
            0,
            itemView.context.resources.getDimensionPixelSize(guideline))

        // Focus or Visual items get the larger guideline offset unless they are a story bundle
        // parent; a focused bundle parent therefore gets the smaller one.
        val padding = if (!item.isStoryBundleParent && (item.isFocus || articleType == ArticleType.Visual)) {
            R.dimen.article_item_guideline
        } else {
            R.dimen.article_item_top_guideline_no
        }

        bottomGuideline?.let {
            // The cast requires the guideline to sit in a ConstraintLayout, otherwise it throws
            // ClassCastException; the params are assigned back so the new guideBegin is applied.
            val lp = it.layoutParams as ConstraintLayout.LayoutParams
            lp.guideBegin = itemView.context.resources.getDimensionPixelSize(padding)
            it.layoutParams = lp
        }

        // Only Visual and StoryBundle items are recoloured here; other types keep the colours set
        // earlier in this bind.
        if (articleType == ArticleType.Visual ||
            articleType == ArticleType.StoryBundle
        ) {

            // Unfocused visual teasers and coloured story bundles show white text over the image
            when {
                (!item.isFocus && articleType == ArticleType.Visual) ||
                        (articleType == ArticleType.StoryBundle && item.imageColor != null) -> {
                    keywordTextView?.apply {
                        AboPlusTextHelper.setTextColorRes(this, R.color.white)

                        if (item.isPremium) {
                            // Only the abo colour is passed in this call, unlike the premium call
                            // above, which passes both colours.
                            AboPlusTextHelper.setSpanForAboPlusText(this, item.keyword, color_abo = R.color.white)
                        }
                    }
                    titleTextView?.apply {
                        AboPlusTextHelper.setTextColorRes(this, R.color.white)
                    }

                    plusSignImageView?.let { ImageTintHelper.setTint(it, R.color.white) }
                }

                else -> {
                    // Visual or StoryBundle items that miss the white case land here; only focused
                    // story bundles get the fixed grey-blue tint on the plus sign.
                    if (item.isFocus && articleType == ArticleType.StoryBundle) {
                        plusSignImageView?.let { ImageTintHelper.setTint(it, R.color.greyBlue20Fixed) }
                    } else {
                        plusSignImageView?.let { ImageTintHelper.setTint(it, R.color.greyBlue20) }
                    }
                }
            }
        }

        // The opinion label and the brand logo are never both visible: the label needs the brand
        // to be hidden.
        opinionTextView?.beVisibleIf(item.isOpinion && !item.isBrandVisible)

        // The time view's context is used only to resolve the colour; if the layout has no time
        // view, the opinion text colour is left unchanged.
        timeTextView?.context?.let {
            val colorRes = if (item.isFocus) R.color.greyBlue20Fixed else R.color.optionTextColor
            val tintColor = ContextCompat.getColor(it, colorRes)
            opinionTextView?.setTextColor(tintColor)
        }

        brandImageView?.beVisibleIf(item.isBrandVisible)

        // The tint is set on every bind, while the logo drawable changes only when a brand flag is
        // set; if both flags are true, the second call wins.
        brandImageView?.setTintColorRes(if (item.isFocus) R.color.greyBlue20Fixed else R.color.optionTextColor)

        if (item.isDasMagazinBrand) {
            brandImageView?.setImageResource(R.drawable.ic_logo_das_magazin)
        }

        if (item.isZuritippBrand) {
            brandImageView?.setImageResource(R.drawable.ic_logo_zuritipp_dark)
        }

        // This is the exact negation of the time text condition, so when both views exist, just
        // one of time text and read state is visible.
        readStateContainer?.beVisibleIf(item.isRead && !item.isLiveVisible)

        // The image is hidden when the model asks for it or when there is no image URL, null or
        // empty.
        val hideImage = item.isImageHidden ||
                item.imageUrl.isNullOrEmpty()

        articleImageContainer?.beGoneIf(hideImage)
        articleImageView?.beGoneIf(hideImage)

        // The multimedia icon appears only in newsticker cells; its drawable is set on every bind,
        // slideshow unless isVideo.
        multimediaTypeImageView?.beVisibleIf(
            (item.isSlideshow || item.isVideo) && item.cellType == "newsticker"
        )
        multimediaTypeImageView?.setImageResource(
            if (item.isVideo) {
                R.drawable.ic_video_grey
            } else {
                R.drawable.ic_slideshow
            }
        )
        typeIconImageView?.setImageResource(
            if (item.isVideo) {
                R.drawable.ic_video_grey
            } else {
                R.drawable.ic_slideshow
            }
        )

        // Reads the image view's visibility set just above, so this must stay after the image
        // hiding; a missing image view counts as not visible.
        typeIconImageView?.beVisibleIf(
            articleImageView?.isVisible == true &&
                    (item.isVideo || item.isSlideshow)
        )

        // Grey for focused items and the regular bottom colour otherwise; the same value tints
        // every footer icon and label below.
        val color = getBottomItemsColor(item)

        updatedImageView?.setTintColor(color)
        readImageView?.setTintColor(color)
        readTextView?.setTextColor(color)
        commentImageView?.setTintColor(color)
        commentValueTextView?.setTextColor(color)
        videoInContentImageView?.setTintColor(color)
        videoInContentTextView?.setTextColor(color)

        // The safe cast skips the margin when the params carry no margins; with a visible read
        // state or time container the margin is 8dp, read state checked first, otherwise 0.
        val videoLinearLayout = videoInContentView?.layoutParams as? ViewGroup.MarginLayoutParams
        videoLinearLayout?.let {
            val marginLeft = when {
                readStateContainer?.isVisible == true -> {
                    readStateContainer?.context?.convertDpToPixels(8)
                }
                timeContainer?.isVisible == true -> {
                    timeContainer?.context?.convertDpToPixels(8)
                }
                else -> DEFAULT_FLAG
            }

            // A null context leaves the when result null, so the margin falls back to zero.
            videoLinearLayout.leftMargin = marginLeft ?: DEFAULT_FLAG
        }
    }

    /**
     * Picks one of two colour resources by focus and resolves it through the root view's context,
     * which requires findViews to have run.
     */
    fun getBottomItemsColor(item: UIArticleTeaserModel): Int {
        return if (!item.isFocus) {
            ContextCompat.getColor(itemView.context, R.color.articleBottomItemsColor)
        } else {
            ContextCompat.getColor(itemView.context, R.color.grey7d)
        }
    }

    /**
     * Must be called once with the inflated item view before bindView; ids absent from that layout
     * leave the matching reference null.
     */
    fun findViews(itemView: View) {
        this.itemView = itemView

        articleImageView = itemView.findViewById(R.id.iaArticleImageView)
        commentValueTextView = itemView.findViewById(R.id.iaCommentValueTextView)
        timeImageView = itemView.findViewById(R.id.iaTimeImageView)
        opinionTextView = itemView.findViewById(R.id.iaOpinionTextView)
        timeTextView = itemView.findViewById(R.id.iaTimeTextView)
        readStateContainer = itemView.findViewById(R.id.iaReadStateContainer)
        articleImageContainer = itemView.findViewById(R.id.iaArticleImageViewContainer)
        brandImageView = itemView.findViewById(R.id.iaBrandImageView)
        titleTextView = itemView.findViewById(R.id.iaTitleTextView)
        leadTextView = itemView.findViewById(R.id.iaLeadTextView)
        updatedImageView = itemView.findViewById(R.id.iaUpdatedImageView)
        readImageView = itemView.findViewById(R.id.iaReadImageView)
        readTextView = itemView.findViewById(R.id.iaReadTextView)
        commentImageView = itemView.findViewById(R.id.iaCommentImageView)
        videoInContentImageView = itemView.findViewById(R.id.iaVideoInContentImageView)
        videoInContentTextView = itemView.findViewById(R.id.iaVideoInContentTextView)

        liveUpdateView1 = itemView.findViewById(R.id.iaLiveUpdateView1)
        liveUpdateView2 = itemView.findViewById(R.id.iaLiveUpdateView2)
        liveUpdateView3 = itemView.findViewById(R.id.iaLiveUpdateView3)
        liveView1 = itemView.findViewById(R.id.iaLiveView1)
        liveView2 = itemView.findViewById(R.id.iaLiveView2)

        multimediaTypeImageView = itemView.findViewById(R.id.iaArticleMultimediaTypeImageView)
        typeIconImageView = itemView.findViewById(R.id.iaTypeIconImageView)
        keywordTextView = itemView.findViewById(R.id.iaKeywordTextView)
        plusSignImageView = itemView.findViewById(R.id.iaPlusSignImageView)
        viewBelowImageBackground = itemView.findViewById(R.id.iaViewBelowImageBackground)
        parentStoryBundle = itemView.findViewById(R.id.iaParentStoryBundle)
        bottomGuideline = itemView.findViewById(R.id.iaBottomGuideline)
        breakingNewsContainer = itemView.findViewById(R.id.iaBreakingNewsContainer)
        videoInContentView = itemView.findViewById(R.id.iaVideoInContentView)
        updateLaterContainer = itemView.findViewById(R.id.iaUpdateLaterContrainer)
        liveContainer = itemView.findViewById(R.id.iaLiveContainerFrameLayout)
        timeContainer = itemView.findViewById(R.id.iaTimeContainerView)
        commentaryView = itemView.findViewById(R.id.iaCommentaryView)
    }

    companion object {
        /**
         * Zero, used as the fallback left margin in pixels for the video label.
         */
        const val DEFAULT_FLAG = 0
    }
}

/*
 * Feed rows go through three steps kept in step by item class. getItemViewType maps the class to a
 * TYPE constant, onCreateViewHolder builds the holder for that type, and onBindViewHolder casts
 * the holder back by the same class. If one mapping changes without the others, binding fails with
 * a ClassCastException. Ad holders also get attach and detach calls, and all of them share one
 * adStateManager.
 */
package ch.valneza.disco.ui.screens.feeds.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.disco.R
import ch.valneza.disco.model.DiscoFeedItem
import ch.valneza.disco.model.DiscoMostPopularHeader
import ch.valneza.disco.model.DiscoNativeAdTeaser
import ch.valneza.disco.model.DiscoNewsletterItem
import ch.valneza.disco.model.UIArticleTeaserModel
import ch.valneza.disco.model.UISectionItem
import ch.valneza.disco.ui.screens.home.feed.holders.NewsletterItemViewHolder
import ch.valneza.unity.ui.base.BaseFeedListAdapter
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.feature.ads.AdStateManager
import ch.valneza.unity.ui.feature.ads.UnityAdListener
import ch.valneza.unity.ui.feature.articles.viewholders.UnityHybridAdViewHolder

/**
 * The rows of a category's feed: article teasers, section and date headers, most-read headers,
 * newsletter sign-ups and ad slots. Rows still loading (stubs) take no space. A click on a teaser
 * or a most-read header goes to [onItemClick]. An ad slot loads its unit as a hybrid (banner or
 * native) ad and collapses when none comes; its content description tells the last outcome
 * ("ad_loaded" or "ad_failed"). [adStateManager] passes the screen's lifecycle on to
 * the ad views.
 */
class FeedsAdapter(
    private val onItemClick: (DiscoFeedItem) -> Unit,
    private val onNewsletterSubscribe: (String, String, String) -> Unit
) : BaseFeedListAdapter() {

    /**
     * One instance is shared by every ad holder; the owning screen must add it as an observer of
     * its view lifecycle, as FeedsFragment does.
     */
    val adStateManager = AdStateManager()

    /**
     * Any item class not listed here, such as a loading stub, gets TYPE_EMPTY and an empty row.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is UIArticleTeaserModel -> TYPE_ARTICLE
        is UISectionItem -> TYPE_SECTION
        is DiscoMostPopularHeader -> TYPE_MOST_POPULAR_HEADER
        is DiscoNewsletterItem -> TYPE_NEWSLETTER
        is DiscoNativeAdTeaser -> TYPE_AD
        else -> TYPE_EMPTY
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            TYPE_ARTICLE -> ArticleViewHolder(inflater.inflate(R.layout.item_feeds_article, parent, false))
            TYPE_SECTION -> SectionViewHolder(inflater.inflate(R.layout.item_feeds_section, parent, false))
            TYPE_MOST_POPULAR_HEADER ->
                MostPopularHeaderViewHolder(inflater.inflate(R.layout.item_feeds_most_popular_header, parent, false))
            TYPE_NEWSLETTER -> NewsletterItemViewHolder.create(parent, onNewsletterSubscribe)
            // The listener is created before its holder, so the row is assigned right after
            // construction; a callback arriving before that finds row null and is ignored.
            TYPE_AD -> AdOutcomeListener().let { outcome ->
                UnityHybridAdViewHolder(
                    R.layout.item_feeds_ad,
                    parent,
                    unityAdListener = outcome,
                    getNativeAdLayoutId = { _, _ -> ch.valneza.unity.ui.R.layout.unity_ad_view },
                    getDfpBannerAdLayoutId = { ch.valneza.unity.ui.R.layout.unity_ad_view },
                    hideDfpAdHeader = false,
                    adsStateManager = adStateManager
                ).also { outcome.row = it.itemView }
            }
            else -> EmptyViewHolder(inflater.inflate(R.layout.item_feeds_stub, parent, false))
        }
    }

    /**
     * Items of any other class are not bound, so empty rows keep their inflated stub layout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is UIArticleTeaserModel -> (holder as ArticleViewHolder).bind(item)
            is UISectionItem -> (holder as SectionViewHolder).bind(item)
            is DiscoMostPopularHeader -> (holder as MostPopularHeaderViewHolder).bind(item)
            is DiscoNewsletterItem -> (holder as NewsletterItemViewHolder.Holder).onBind(item)
            is DiscoNativeAdTeaser -> (holder as UnityHybridAdViewHolder).onBind(item.adTeaser)
        }
    }

    /**
     * Only ad holders react to attach and detach; every other row type ignores these calls.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as? UnityHybridAdViewHolder)?.onAttach()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as? UnityHybridAdViewHolder)?.onDetach()
    }

    /** Marks an ad row with the outcome of its last request. */
    private class AdOutcomeListener : UnityAdListener() {
        /**
         * Assigned once in onCreateViewHolder; a recycled ad holder keeps the same row and
         * listener.
         */
        var row: View? = null

        override fun onAdLoaded() {
            row?.contentDescription = "ad_loaded"
        }

        override fun onAdFailedToLoad() {
            row?.contentDescription = "ad_failed"
        }
    }

    /**
     * Declared inner so that it can reach the adapter's onItemClick.
     */
    inner class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val controller = ArticleItemViewHolderController().apply { findViews(itemView) }

        fun bind(item: UIArticleTeaserModel) {
            // The controller's own click callback and a click on the whole row both lead to
            // onItemClick.
            controller.bindView(item) { onItemClick(it) }
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView = ViewCompat.requireViewById<TextView>(itemView, R.id.feedsSectionTitleTextView)
        private val divider = ViewCompat.requireViewById<View>(itemView, R.id.feedsSectionDivider)

        fun bind(item: UISectionItem) {
            titleTextView.text = item.title
            // The title shows only when the item flags it as visible and the title is not null or
            // empty.
            titleTextView.beVisibleIf(item.isTitleVisible && !item.title.isNullOrEmpty())
            // The divider marks the first section after a page boundary.
            divider.beVisibleIf(item.isFirstAfterPageEnd)
        }
    }

    inner class MostPopularHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView = ViewCompat.requireViewById<TextView>(itemView, R.id.feedsMostPopularTitleTextView)
        private val toggleTextView = ViewCompat.requireViewById<TextView>(itemView, R.id.feedsMostPopularToggleTextView)

        fun bind(item: DiscoMostPopularHeader) {
            titleTextView.text = item.title
            // The label shows the action a click would take: "less" while expanded, "more" while
            // collapsed.
            toggleTextView.setText(
                if (item.isExpanded) R.string.feeds_most_popular_less else R.string.feeds_most_popular_more
            )
            // The header only reports the click; expanding or collapsing is up to whoever handles
            // onItemClick.
            itemView.setOnClickListener { onItemClick(item) }
        }
    }

    /**
     * Holds a stub row and binds nothing.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * These ids must stay distinct, because RecyclerView reuses a holder only for an item with the
     * same view type.
     */
    companion object {
        const val TYPE_ARTICLE = 1
        const val TYPE_SECTION = 2
        const val TYPE_MOST_POPULAR_HEADER = 3
        const val TYPE_NEWSLETTER = 4
        const val TYPE_AD = 5
        const val TYPE_EMPTY = 6
    }
}

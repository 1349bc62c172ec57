/*
 * Renders one rectangle ad inside a feed cell. At construction it finds the ad view and its
 * container card, attaches an inner listener, and registers the ad view with the shared
 * AdStateManager. Each bind loads a new ad only when the bound ArticleTeaser's transformTime
 * differs from the value of the last load. The inner listener shows or hides the container,
 * forwards events to the optional external listener, and tags the ad view's contentDescription
 * with its state.
 */
package ch.valneza.unity.ui.feature.articles.viewholders

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.ui.R
import ch.valneza.unity.ui.base.BaseArticleTeaserHolder
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.feature.ads.AdStateManager
import ch.valneza.unity.ui.feature.ads.UnityAdListener
import ch.valneza.unity.ui.feature.ads.UnityAdView

/**
 * ViewHolder for rectangle ads
 */
open class AdViewHolder(
    context: Context,
        @LayoutRes layoutResId: Int,
        parent: ViewGroup,
    val unityAdListener: UnityAdListener? = null,
    adsStateManager: AdStateManager,
    val hideAdHeader: Boolean = false
) : BaseArticleTeaserHolder(context, layoutResId, parent) {

    var unityAdView: UnityAdView
    var araiAdContainerCardView: ViewGroup
    /**
     * Holds the transformTime that triggered the last load. It starts as null, so the first
     * non-null value always triggers a load.
     */
    var lastAdsCallTime: Long?=null
    
    init {
        unityAdView = itemView.findViewById(R.id.araiRectangleUnityAdView)!!
        araiAdContainerCardView = itemView.findViewById(R.id.araiAdContainerCardView)!!
        unityAdView.adListener = DfpAdListener()

        // Registration happens once per holder instance, not on every bind.
        adsStateManager.addAdViewForStateTracking(unityAdView)
    }

    override fun onBind(feedItem: FeedItem) {
        super.onBind(feedItem)
        (feedItem as? ArticleTeaser)?.run {
            val requestChuckId = transformTime
            // For example, binding teasers with transformTime 100, then 100, then 200 loads twice:
            // the second bind returns early and keeps the shown ad. Items that are not an
            // ArticleTeaser skip the whole block.
            if (lastAdsCallTime == requestChuckId) return@run
            lastAdsCallTime = requestChuckId
            // Both the view and its view model are reset before loadAd, so state from the previous
            // ad does not carry into the new request.
            unityAdView.reset()
            unityAdView.adViewModel.reset()
            unityAdView.loadAd(id,correlator = correlator, forceHideAdHeader = hideAdHeader)
        }
    }

    /**
     * Ad listener that forwards the lifecycle methods to an external listener.
     */
    inner class DfpAdListener : UnityAdListener() {

        override fun onAdOpened() {
            this@AdViewHolder.unityAdListener?.onAdOpened()
        }

        override fun onAdFailedToLoad() {
            super.onAdFailedToLoad()
            this@AdViewHolder.unityAdListener?.onAdFailedToLoad()
            this@AdViewHolder.unityAdView.contentDescription = "ad_failed"
        }

        override fun onDisplayAd() {
            // The container is made visible before the external listener is told, so a listener
            // sees the ad already shown.
            araiAdContainerCardView.beVisibleIf(true)
            this@AdViewHolder.unityAdListener?.onDisplayAd()
            this@AdViewHolder.unityAdView.contentDescription = "ad_loaded"
        }

        override fun onHideAd() {
            araiAdContainerCardView.beVisibleIf(false)
            this@AdViewHolder.unityAdListener?.onHideAd()
            this@AdViewHolder.unityAdView.contentDescription = "ad_hidden"
        }
    }
}

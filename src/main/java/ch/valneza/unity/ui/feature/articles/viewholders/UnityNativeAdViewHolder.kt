/*
 * Shows a native ad in a feed cell, binding only NativeAdTeaser items. At construction the native
 * ad view is found, given an inner listener, and registered with the AdStateManager. Each bind
 * forwards the teaser's unit id, cell type and correlator, together with the holder's layout
 * function, placeholder flag and loading layout id, to loadAd. Attach and detach calls keep the
 * view's attached state current, and attaching also requests a manual impression. The inner
 * listener forwards events to the optional external listener and marks the outcome in the view's
 * contentDescription.
 */
package ch.valneza.unity.ui.feature.articles.viewholders

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.NativeAdTeaser
import ch.valneza.unity.ui.R
import ch.valneza.unity.ui.base.BaseArticleTeaserHolder
import ch.valneza.unity.ui.feature.ads.AdStateManager
import ch.valneza.unity.ui.feature.ads.UnityAdListener
import ch.valneza.unity.ui.feature.ads.UnityNativeAdListener
import ch.valneza.unity.ui.feature.ads.UnityNativeAdView
import ch.valneza.unity.ui.feature.ads.data.UnityTemplateAd

/**
 * Feed viewHolder that renders ads
 */
class UnityNativeAdViewHolder(
    @LayoutRes layoutResId: Int,
    parent: ViewGroup,
    val unityAdListener: UnityAdListener? = null,
    private val getNativeAdLayoutId: (String, UnityTemplateAd) -> Int,
    adsStateManager: AdStateManager,
    private val adLoadedCallback: ((UnityTemplateAd?, UnityNativeAdView) -> Unit)? = null,
    private val allowPlaceholder: Boolean = false,
    private val nativeAdLoadingLayoutId: Int = 0
) : BaseArticleTeaserHolder(parent.context, layoutResId, parent) {

    private var unityNativeAdView: UnityNativeAdView

    init {
        unityNativeAdView = itemView.findViewById(R.id.adViewContainer)!!
        unityNativeAdView.setAdListener(NativeAdListener())

        adsStateManager.addAdViewForStateTracking(unityNativeAdView)
    }

    fun onAttach() {
        // The view is marked attached before the impression request, so that request sees it as
        // attached.
        unityNativeAdView.setAdViewAttachedState(true)
        unityNativeAdView.recordManualImpressionIfNeed()
    }

    fun onDetach() {
        unityNativeAdView.setAdViewAttachedState(false)
    }


    /**
     * Items that are not a NativeAdTeaser are ignored. Nothing is compared with the previous bind,
     * so each matching bind calls loadAd.
     */
    override fun onBind(feedItem: FeedItem) {
        (feedItem as? NativeAdTeaser)?.run {
            unityNativeAdView.loadAd(
                adUnitId = id,
                cellType = cellType,
                getNativeAdLayoutId = getNativeAdLayoutId,
                correlator = correlator,
                allowPlaceholder = allowPlaceholder,
                nativeAdLoadingLayoutId = nativeAdLoadingLayoutId
            )
        }
    }

    inner class NativeAdListener : UnityNativeAdListener() {

        /**
         * The failure marker is set after the external listener is notified.
         */
        override fun onAdFailedToLoad() {
            this@UnityNativeAdViewHolder.unityAdListener?.onAdFailedToLoad()
            this@UnityNativeAdViewHolder.unityNativeAdView.contentDescription = "ad_failed"
        }

        override fun onAdLoaded() {
            this@UnityNativeAdViewHolder.unityAdListener?.onAdLoaded()
        }

        override fun onHideAd() {
            this@UnityNativeAdViewHolder.unityAdListener?.onHideAd()
            this@UnityNativeAdViewHolder.unityNativeAdView.contentDescription = "ad_hidden"
        }

        /**
         * Unlike the hide and failure callbacks, this one leaves contentDescription unchanged.
         */
        override fun onDisplayAd() {
            this@UnityNativeAdViewHolder.unityAdListener?.onDisplayAd()
        }

        override fun onAdLoaded(
            customTemplateAd: UnityTemplateAd?,
            parent: UnityNativeAdView
        ) {
            // The "ad_loaded" marker is set only on this template path, after both the external
            // listener and adLoadedCallback have run. The plain onAdLoaded alone does not set it.
            onAdLoaded()
            adLoadedCallback?.invoke(customTemplateAd, parent)
            this@UnityNativeAdViewHolder.unityNativeAdView.contentDescription = "ad_loaded"
        }
    }
}

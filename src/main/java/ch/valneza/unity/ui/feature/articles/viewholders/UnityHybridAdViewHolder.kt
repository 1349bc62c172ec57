/*
 * Hosts a hybrid ad view in a feed cell, with the native or banner layout picked through the two
 * layout-id functions the caller supplies. The view is found and registered with the
 * AdStateManager once, at construction. Every bind passes the teaser's unit id, cell type and
 * correlator, plus the holder's layout settings, to loadAd. The adapter's attach and detach calls
 * update the view's attached state, and attaching also asks for a manual impression. The inner
 * listener forwards each ad event to the optional external listener and passes loaded template ads
 * to adLoadedCallback.
 */
package ch.valneza.unity.ui.feature.articles.viewholders

import android.view.ViewGroup
import androidx.annotation.LayoutRes
import ch.valneza.unity.sdk.model.domain.ArticleTeaser
import ch.valneza.unity.sdk.model.domain.FeedItem
import ch.valneza.unity.sdk.model.domain.NativeAdTeaser
import ch.valneza.unity.ui.R
import ch.valneza.unity.ui.base.BaseArticleTeaserHolder
import ch.valneza.unity.ui.feature.ads.AdStateManager
import ch.valneza.unity.ui.feature.ads.UnityAdListener
import ch.valneza.unity.ui.feature.ads.UnityHybridAdView
import ch.valneza.unity.ui.feature.ads.UnityHybridAdViewListener
import ch.valneza.unity.ui.feature.ads.data.UnityTemplateAd

/**
 * Feed viewHolder that renders ads
 */
class UnityHybridAdViewHolder(
    @LayoutRes layoutResId: Int,
    parent: ViewGroup,
    val unityAdListener: UnityAdListener? = null,
    private val getNativeAdLayoutId: (String?, UnityTemplateAd?) -> Int,
    private val getDfpBannerAdLayoutId: (String?) -> Int,
    private val hideDfpAdHeader: Boolean,
    adsStateManager: AdStateManager,
    private val adLoadedCallback: ((UnityTemplateAd?, UnityHybridAdView) -> Unit)? = null,
    private val nativeAdLoadingLayoutId: Int = 0
) : BaseArticleTeaserHolder(parent.context, layoutResId, parent) {

    private var adView: UnityHybridAdView

    init {
        adView = itemView.findViewById(R.id.hybridAdContainer)!!
        adView.adListener = NativeAdListener()

        adsStateManager.addAdViewForStateTracking(adView)
    }


    fun onAttach() {
        // The attached state is set before the impression call, so that call runs with the view
        // already marked attached.
        adView.setAdViewAttachedState(true)
        adView.recordManualImpressionIfNeed()
    }

    fun onDetach() {
        adView.setAdViewAttachedState(false)
    }


    /**
     * The NativeAdTeaser and ArticleTeaser branches make the same call. Any other FeedItem loads
     * nothing. No previous value is checked, so every bind of a matching item calls loadAd again.
     */
    override fun onBind(feedItem: FeedItem) {
        when (feedItem) {
            is NativeAdTeaser -> with(feedItem) {
                adView.loadAd(
                    unitId = fixAdUnitId(id),
                    cellType = cellType,
                    getDfpBannerAdLayoutId = getDfpBannerAdLayoutId,
                    getNativeAdLayoutId = getNativeAdLayoutId,
                    correlator = correlator,
                    forceHideDfpAdHeader = hideDfpAdHeader,
                    adLoadingLayoutId = nativeAdLoadingLayoutId
                )
            }
            is ArticleTeaser -> with(feedItem) {
                adView.loadAd(
                    unitId = fixAdUnitId(id),
                    cellType = cellType,
                    getDfpBannerAdLayoutId = getDfpBannerAdLayoutId,
                    getNativeAdLayoutId = getNativeAdLayoutId,
                    correlator = correlator,
                    forceHideDfpAdHeader = hideDfpAdHeader,
                    adLoadingLayoutId = nativeAdLoadingLayoutId
                )
            }
        }
    }

    /**
     * Returns the id unchanged, and null stays null.
     */
    private fun fixAdUnitId(id: String?): String? = id

    inner class NativeAdListener : UnityHybridAdViewListener() {

        override fun onAdFailedToLoad() {
            this@UnityHybridAdViewHolder.unityAdListener?.onAdFailedToLoad()
        }

        override fun onAdLoaded() {
            this@UnityHybridAdViewHolder.unityAdListener?.onAdLoaded()
        }

        override fun onHideAd() {
            this@UnityHybridAdViewHolder.unityAdListener?.onHideAd()
        }

        override fun onDisplayAd() {
            this@UnityHybridAdViewHolder.unityAdListener?.onDisplayAd()
        }

        override fun onAdLoaded(
            customTemplateAd: UnityTemplateAd?,
            parent: UnityHybridAdView
        ) {
            // The plain onAdLoaded runs first, so the external listener hears of the load before
            // adLoadedCallback receives the template ad and the view.
            onAdLoaded()
            adLoadedCallback?.invoke(customTemplateAd, parent)
        }
    }
}

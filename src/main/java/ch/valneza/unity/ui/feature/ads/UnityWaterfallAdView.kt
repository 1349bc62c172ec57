/*
 * Runs an ad waterfall: queued AdType entries are tried in order across three child ad views until
 * one loads. onBind fills the queue. Loading then starts at once, or later through
 * checkAdsPositionAndLoad once the scroll bottom passes the position stored in a view tag.
 * loadNextAd takes the head of the queue, sets adState to Loading and hands the request to the
 * matching child. One shared inner AdListener moves to the next entry when the current type fails,
 * marks Ready on load, and passes events to the outer adListener.
 */
package ch.valneza.unity.ui.feature.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import ch.valneza.unity.ui.R
import ch.valneza.unity.ui.base.domain.AdStatusController
import ch.valneza.unity.ui.base.misc.extensions.convertDpToPixels
import ch.valneza.unity.ui.feature.ads.data.AdState
import ch.valneza.unity.ui.feature.ads.data.AdType
import ch.valneza.unity.ui.feature.ads.di.inject

class UnityWaterfallAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    val adStatusController: AdStatusController? = null
) : FrameLayout(context, attrs, defStyle) {


    /**
     * Used only for DFP requests. It is replaced on each onBind made while no load is running.
     */
    private var correlator: String? = null

    /**
     * Makes scroll callbacks start the waterfall only once per bind.
     */
    private var isAdsLoadingStarted = false

    /**
     * Cleared on each attempt so onAdClose can tell a DFP close before display from one after it.
     */
    private var isAdsDisplayed = false

    var adState: AdState = AdState.None
        private set
    /**
     * Child callbacks are matched against this name. A failure reported as "melsadex" while this
     * holds "bbw" is ignored.
     */
    var adTypeName: String = ""

    /**
     * First-in, first-out queue; removeAt(0) takes the head.
     */
    private val adRequests = mutableListOf<AdType>()

    private val dfpAdView: UnityAdView
    private val bbwAdView: UnityBbwAdView
    private val melsadexAdView: UnityMelsadexAdView
    var adListener: UnityAdListener? = null

    init {
        inject(this)

        val view = inflate(context, R.layout.item_unity_waterfall_ad, this)
        // One listener object serves all three children. The local name hides the public
        // adListener property.
        val adListener = AdListener()

        // The !! means the inflated layout must contain all three ids.
        dfpAdView = view.findViewById(R.id.iuwaRectangleUnityAdView)!!
        bbwAdView = view.findViewById(R.id.iuwaBbwAdView)!!
        melsadexAdView = view.findViewById(R.id.iuwaMelsadexAdView)!!

        dfpAdView.adListener = adListener
        bbwAdView.adListener = adListener
        melsadexAdView.adListener = adListener
    }

    private fun checkViewVisibility() {
        // Only a BBW ad that is Ready gets a visibility check.
        if (adState != AdState.Ready || adTypeName != "bbw") return
        bbwAdView.checkViewVisibility()
    }

    private fun loadIfNotLoadedBefore() {
        if (isAdsLoadingStarted) return

        isAdsLoadingStarted = true
        loadNextAd()
    }

    private fun loadNextAd() {
        // This is checked before every attempt, so hiding can stop the waterfall partway through.
        // The remaining queue is kept.
        if(adStatusController?.isAdsShouldBeHidden == true) {
            adListener?.onHideAd()
            return
        }
        // When the queue runs out, adState goes back to None and the no-argument failure is
        // reported.
        if (adRequests.isEmpty()) {
            adState = AdState.None
            adListener?.onAdFailedToLoad()
            return
        }
        val adType = adRequests.removeAt(0)
        adState = AdState.Loading(adType)
        adTypeName = adType.name
        isAdsDisplayed = false

        when (adType) {
            is AdType.DfpAd -> dfpAdView.loadAd(
                adType.dfpAdUnitId,
                adType.story,
                adType.shareUrl,
                correlator = correlator
            )
            is AdType.BbwAd -> bbwAdView.loadAd(adType.dfpAdUnitId)
            is AdType.MelsadexAd -> melsadexAdView.loadAd(adType.dfpAdUnitId, adType.shareUrl)
        }
    }

    fun checkAdsPositionAndLoad(yScrollBottom: Int) {
        if (isAdsLoadingStarted) {
            checkViewVisibility()
            return
        }

        // Without a tag the ad never loads from scrolling. A non-numeric tag makes toInt throw.
        // Loading starts once yScrollBottom is greater than the converted value.
        val positionOnWebView = getTag(R.id.positionOnWebView) as String? ?: return
        val position = context.convertDpToPixels(positionOnWebView.toInt())

        if (position < yScrollBottom) {
            loadIfNotLoadedBefore()
        }
    }

    fun onBind(adQueue: List<AdType>, isWithLoad: Boolean = true, correlator: String? = null) {
        // A bind that arrives during Loading is ignored, so the running attempt keeps its queue
        // and correlator.
        if (adState is AdState.Loading) {
            // do nothing
        } else {
            this.correlator = correlator
            adRequests.clear()
            adRequests.addAll(adQueue)
            isAdsLoadingStarted = false

            if (isWithLoad) {
                loadIfNotLoadedBefore()
            }
        }
    }

    /**
     * Children are cleared and the DFP view destroyed before they are detached. adState, the queue
     * and the flags stay as they are.
     */
    fun reset() {
        dfpAdView.reset()
        dfpAdView.destroy()
        bbwAdView.reset()
        melsadexAdView.reset()
        removeAllViews()
    }

    inner class AdListener : UnityAdListener() {
        override fun onAdFailedToLoad(type: String) {
            if (adTypeName == type) {
                loadNextAd()
            }
        }

        override fun onDisplayAd() {
            isAdsDisplayed = true
            adListener?.onDisplayAd()
        }

        override fun onAdClose() {
            // A DFP close before any display counts as a failure and moves to the next entry. A
            // close after display does nothing.
            if (adTypeName == "dfp" && !isAdsDisplayed) {
                loadNextAd()
            }
        }


        override fun onAdLoaded() {
            // Ready is set for every type. The visibility check that follows acts only on BBW.
            adState = AdState.Ready
            adListener?.onAdLoaded()
            checkViewVisibility()
        }

        override fun onHideAd() {
            adListener?.onHideAd()
        }
    }
}

/*
 * Shows one Melsadex in-read ad inside a frame and reports what happens to it through a
 * UnityAdListener. loadAd checks the enabled flag in the injected target config. initAdViewAndPlay
 * then looks up a placement id through the activity-scoped AdConfigViewModel, inflates the
 * configured layout once, and adds a new InReadAdView wired to melsadexListener. SDK callbacks
 * show the view on load and pass on display events. Failures and close requests go through
 * hideAdView. adListener must be set before loadAd, because every path calls it, including the
 * disabled one.
 */
package ch.valneza.unity.ui.feature.ads

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import ch.valneza.unity.ui.R
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.base.misc.extensions.getComponentActivity
import ch.valneza.unity.ui.feature.ads.di.inject
import javax.inject.Inject
import tv.melsadex.sdk.android.AdFailedReason
import tv.melsadex.sdk.android.AdSettings
import tv.melsadex.sdk.android.InReadAdView
import tv.melsadex.sdk.android.MelsadexListener

class UnityMelsadexAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var unityTargetConfig: UnityTargetConfig

    /**
     * The activity lookup runs during construction, so the context must resolve to a component
     * activity or the !! throws. The factory lambda reads viewModelFactory only on first use,
     * after inject has filled it.
     */
    private val adConfigViewModel: AdConfigViewModel by context.getComponentActivity()!!.viewModels { viewModelFactory }

    /**
     * The owner must assign this before loadAd. Every callback and failure path calls it, and an
     * unset lateinit throws.
     */
    lateinit var adListener: UnityAdListener

    private var melsadexAdView: InReadAdView? = null

    private var adContainer: ViewGroup? = null
    private var adViewContainer: ViewGroup? = null

    private var adTitle: TextView? = null

    init {
        inject(this)
    }

    private val melsadexListener = object : MelsadexListener() {
        // floatDuration is not used. The frame becomes visible only after content has loaded.
        override fun onAdLoaded(floatDuration: Float) {
            visibility = View.VISIBLE
            adListener.onAdLoaded()
        }

        override fun onAdFailedToLoad(reason: AdFailedReason) {
            melsadexAdFailed()
        }

        override fun onAdDisplayed() {
            adListener.onDisplayAd()
        }

        // A close from the SDK reports onHideAd, not a failure, so a waterfall listening for
        // failures does not move on.
        override fun closeAd() {
            hideAdView()
        }
    }

    /**
     * Reset runs first so the container is emptied before the frame collapses to GONE and takes no
     * space.
     */
    private fun hideAdView() {
        reset()
        visibility = View.GONE
        adListener.onHideAd()
    }

    private fun initAdViewAndPlay(adUnitId: String?, shareUrl: String?) {
        val melsadexPlacementId = adConfigViewModel.getMelsadexPlacementId(adUnitId)
        // A unit with no Melsadex placement counts as a failure, so the waterfall moves on to its
        // next ad.
        if (melsadexPlacementId.isNullOrEmpty()) {
            melsadexAdFailed()
            return
        }
        try {
            // Later loads reuse the containers and only release and drop the previous ad view. The
            // layout is inflated just once.
            melsadexAdView?.e()
            melsadexAdView = null
            adViewContainer?.removeAllViews()
            if (adViewContainer == null) {
                val inflatedView =
                    inflate(context, unityTargetConfig.adsParameters.melsadex.melsadexAdLayoutId, this)
                adViewContainer = inflatedView.findViewById(R.id.adViewContainer)
                adContainer = inflatedView.findViewById(R.id.adContainer)

                // The search covers this whole view tree. The title shows only when the layout
                // gives it non-empty text.
                adTitle = findViewById(R.id.adTitle)
                adTitle?.beVisibleIf(!TextUtils.isEmpty(adTitle?.text))
            }

            // Each load gets a new ad view that fills the container's width and wraps its
            // content's height.
            val adMetaData = InReadAdView(context)

            adViewContainer?.addView(
                adMetaData,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )

            adViewContainer?.beVisible()
            adContainer?.beVisible()

            adMetaData.listener = melsadexListener

            // A non-numeric id such as "abc" makes toInt throw, and the catch below reports that
            // as a failure.
            adMetaData.setPid(melsadexPlacementId.toInt())
            adMetaData.b?.b(false)
            adMetaData.j(
                AdSettings.Builder()
                    .apply { d = shareUrl ?: "" }
                    .a()
            )

            // The view is stored only after setup succeeds, so a throw earlier leaves
            // melsadexAdView null.
            melsadexAdView = adMetaData
        } catch (e: Throwable) {
            // Any Throwable from inflation, parsing or SDK setup becomes an ad failure instead of
            // a crash.
            melsadexAdFailed()
        }
    }

    private fun melsadexAdFailed() {
        hideAdView()
        // "melsadex" must equal the ad type name the waterfall compares against, or the failure is
        // ignored.
        adListener.onAdFailedToLoad("melsadex")
    }

    /**
     * dfpAdUnitId is the key used to look up the Melsadex placement.
     */
    fun loadAd(
        dfpAdUnitId: String?,
        shareUrl: String?
    ) {
        if (!unityTargetConfig.adsParameters.melsadex.isMelsadexEnabled) {
            melsadexAdFailed()
        } else {
            initAdViewAndPlay(dfpAdUnitId, shareUrl)
        }
    }

    /**
     * Visibility is left unchanged here. hideAdView adds the collapse.
     */
    fun reset() {
        adViewContainer?.removeAllViews()
        melsadexAdView?.e()
    }
}

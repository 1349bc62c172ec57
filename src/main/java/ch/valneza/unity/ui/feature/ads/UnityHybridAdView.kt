/*
 * Loads one ad request that can come back either as an Ad Manager banner or as a custom native
 * format ad, and renders whichever arrives inside this frame. loadAd builds an AdLoader with a
 * callback for each kind. Each loaded callback inflates a layout picked by a caller-supplied
 * lambda, binds it to viewBinding and calls showAd. The injected view model holds the shared flags
 * (loading, loaded, closed, attached, impression recorded, expanded) that gate visibility and
 * impression recording. reset clears children and that state before each new request.
 */
package ch.valneza.unity.ui.feature.ads

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.base.misc.extensions.fromHtml
import ch.valneza.unity.ui.base.misc.extensions.getScreenWidthDP
import ch.valneza.unity.ui.base.misc.extensions.isLandscapeOrientation
import ch.valneza.unity.ui.base.misc.extensions.isTablet
import ch.valneza.unity.ui.base.misc.extensions.isVisible
import ch.valneza.unity.ui.base.misc.extensions.openUrl
import ch.valneza.unity.ui.feature.ads.data.UnityTemplateAd
import ch.valneza.unity.ui.feature.ads.di.inject
import ch.valneza.unity.ui.misc.extensions.loadImageWithPlaceholder
import ch.valneza.unity.ui.misc.extensions.setKickWord
import ch.valneza.unity.ui.misc.extensions.setVisibilityAndText
import ch.valneza.unitysdk.data.remote.firebase.UnityFBConfigValuesProvider
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import timber.log.Timber
import java.lang.ref.WeakReference
import javax.inject.Inject

class UnityHybridAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle), UnityBaseAdView {

    init {
        // Injection runs in init, so the lateinit fields are set before any method below reads
        // adViewModel.
        inject(this)
    }

    @Inject
    lateinit var adViewModel: UnityAdViewModel

    @Inject
    lateinit var adSizeModel: AdSizesViewModel

    @Inject
    lateinit var fbConfigValuesProvider: UnityFBConfigValuesProvider

    var adListener: UnityHybridAdViewListener? = null

    var viewBinding: UnityAdViewBinding? = null

    private var unityTemplateAd: UnityTemplateAd? = null
    private var customTemplateAd: NativeCustomFormatAd? = null

    /**
     * Set on every load from the unit id or the caller's flag, and read only by
     * updateAdTitleVisibility.
     */
    private var hideDfpAdHeader = false

    override fun destroy() {
        Timber.d("[ads] UnityHybridAdView destroy")
        // reset destroys any banner and clears the view-model state before the listener is dropped
        // and the view leaves its parent.
        reset()
        adListener = null
        (parent as ViewGroup).removeView(this)
    }

    fun reset() {
        removeAllChildViews()
        unityTemplateAd = null
        customTemplateAd = null
        adViewModel.reset()
    }

    override fun resume() {
        getAdView()?.resume()
        // Clears the flag that onAdOpened sets, so after a resume it only reflects opens since
        // that resume.
        adViewModel.isAdWasExpanded = false
    }

    override fun pause() {
        getAdView()?.pause()
    }

    override fun closeAd() {
        // showAd checks this flag, so a load that finishes later still ends in hideAd.
        adViewModel.isAdClosed = true
        hideAd()
    }

    fun setAdViewAttachedState(value: Boolean) {
        adViewModel.isAttached = value
    }

    /**
     * Records at most one impression per request, and only once the view is attached and the ad
     * loaded; loadAd clears isImpressionsRecorded when it starts a request. A native ad uses
     * recordImpression, and a banner uses recordManualImpression, which onDfpBannerAdLoaded
     * enables.
     */
    fun recordManualImpressionIfNeed() {
        if (!adViewModel.isImpressionsRecorded && adViewModel.isAttached && adViewModel.isAdLoaded) {
            customTemplateAd?.let {
                adViewModel.isImpressionsRecorded = true
                it.recordImpression()
            }
            getAdView()?.let {
                adViewModel.isImpressionsRecorded = true
                it.recordManualImpression()
            }
        }
    }

    override fun setAdTitleText(text: String?) {
        viewBinding?.adTitle?.text = text
    }

    override fun setHref(url: String?) {
        openUrl(url, false, true)
    }

    override fun updateAdTitleVisibility() {
        viewBinding?.apply {
            // The title shows only when the header is not suppressed, the text is non-empty and
            // the banner container is visible.
            adTitle?.beVisibleIf(
                !hideDfpAdHeader && !TextUtils.isEmpty(adTitle?.text)
                        && adViewContainer?.visibility == View.VISIBLE
            )
        }
    }

    fun hideAd() {
        if (isVisible()) {
            beGone()
        }
        // The listener is told even when the view was already gone.
        adListener?.onHideAd()
    }

    fun loadAd(
        unitId: String?,
        cellType: String? = null,
        getDfpBannerAdLayoutId: (cellType: String?) -> Int,
        getNativeAdLayoutId: (cellType: String?, unityTemplateAd: UnityTemplateAd?) -> Int,
        correlator: String? = null,
        forceHideDfpAdHeader: Boolean = false,
        adLoadingLayoutId: Int = 0
    ) {
        // isAdLoading is set just before the request is sent and cleared in onAdFailedToLoad
        // below, so overlapping calls are ignored.
        if (adViewModel.isAdLoading) {
            return
        }
        // A repeated correlator means the same request round: nothing is reloaded, and only a
        // pending impression may be recorded.
        if (adViewModel.lastAdsCallTime == correlator) {
            recordManualImpressionIfNeed()
            return
        }

        reset()

        // A non-zero layout id shows a placeholder while loading; with 0 the view stays hidden
        // until a result arrives.
        val needLoading = adLoadingLayoutId != 0

        if (!needLoading) {
            hideAd()
        }

        val templateId = getTemplateId()

        // The template id comes from remote config; if it or the unit id is blank, failure is
        // reported without sending any request.
        if (unitId.isNullOrBlank() || templateId.isNullOrBlank()) {
            adListener?.onAdFailedToLoad()
            return
        }

        if (needLoading) {
            addLoadingView(adLoadingLayoutId)
            beVisible()
        }

        // For example, a unit id containing "inside-full-sticky" always hides the title.
        hideDfpAdHeader = unitId.contains("inside-full-sticky") || forceHideDfpAdHeader
        adViewModel.setAdParameters(unitId)
        // Banner sizes are filtered by the full unit id, the screen width in dp, tablet or not,
        // and portrait or not.
        val adSizesList = adSizeModel.getValidAdSizes(
            adViewModel.getFullAdUnitId(),
            context.getScreenWidthDP(),
            context.isTablet(),
            !context.isLandscapeOrientation()
        )

        val adLoader =
            AdLoader.Builder(context, adViewModel.getFullAdUnitId())
                .forAdManagerAdView(
                    { adManagerAdView ->
                        Timber.d("[ads] DFP Banner Ad loaded for : $unitId for HybridAd request")
                        onDfpBannerAdLoaded(
                            adManagerAdView, cellType, getDfpBannerAdLayoutId, allowPlaceholder = needLoading
                        )
                    },
                    *adSizesList.toTypedArray()
                )
                .forCustomFormatAd(
                    templateId,
                    {
                        Timber.d("[ads] Native Ad loaded for : $unitId for HybridAd request")
                        onNativeAdLoaded(
                            nativeCustomTemplateAd = it,
                            cellType = cellType,
                            getNativeAdLayoutId = getNativeAdLayoutId,
                            allowPlaceholder = needLoading
                        )
                    }, { _, _ -> onAdOpened() }
                )
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        Timber.d("[ads] failed HybridAd request for : $unitId, error : $error")
                        adViewModel.isAdLoading = false
                        adListener?.onAdFailedToLoad()
                        hideAd()
                    }

                    override fun onAdOpened() {
                        Timber.d("[ads] onAdOpened for : $unitId for HybridAd request")
                        adViewModel.isAdWasExpanded = true
                        adListener?.onAdOpened()
                    }
                }).withNativeAdOptions(NativeAdOptions.Builder().build()).build()

        // Stored before loading so that a repeat call with this correlator stops at the check
        // above.
        adViewModel.lastAdsCallTime = correlator
        adViewModel.isAdLoading = true
        adViewModel.isImpressionsRecorded = false
        Timber.d("[ads] start HybridAd loading: $unitId")
        adLoader.loadAd(adViewModel.getAdRequest(correlator = correlator))
    }

    private fun showAd() {
        // The visibility check means repeated calls neither re-notify the listener nor re-record.
        // Native ads (unityTemplateAd set) skip the banner container and title toggling.
        if (adViewModel.isAdLoaded && !adViewModel.isAdClosed) {
            if (!isVisible()) {
                beVisible()
                if (unityTemplateAd == null) {
                    viewBinding?.adViewContainer?.beVisible()
                    updateAdTitleVisibility()
                }
                adListener?.onDisplayAd()
                recordManualImpressionIfNeed()
            }
        } else {
            hideAd()
        }
    }

    private fun onDfpBannerAdLoaded(
        adManagerAdView: AdManagerAdView?,
        cellType: String? = null,
        getDfpBannerAdLayoutId: (cellType: String?) -> Int,
        allowPlaceholder: Boolean
    ) {
        // Drops the placeholder and hides the view, so that showAd's visibility check passes and
        // it shows the ad.
        if (allowPlaceholder) {
            removeAllChildViews()
            beGone()
        }
        adViewModel.setAdLoaded()
        // A null banner is still marked loaded, but nothing is added or shown.
        if (adManagerAdView == null) {
            return
        }

        // Manual impressions let recordManualImpressionIfNeed decide when the banner is counted.
        adManagerAdView.setManualImpressionsEnabled(
            true
        )

        // The listener gets this view only through a weak reference.
        adManagerAdView.setAppEventListener(
            DfpAppEventListener(WeakReference(this))
        )

        addAdView(getDfpBannerAdLayoutId(cellType))

        viewBinding?.adViewContainer?.let {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner fills the width and wraps
            // its height.
            it.addView(adManagerAdView, FrameLayout.LayoutParams(-1, -2))
            it.requestLayout()
        }

        adListener?.onAdLoaded()

        showAd()
    }

    private fun onNativeAdLoaded(
        nativeCustomTemplateAd: NativeCustomFormatAd,
        cellType: String? = null,
        getNativeAdLayoutId: (cellType: String?, unityTemplateAd: UnityTemplateAd?) -> Int,
        allowPlaceholder: Boolean
    ) {
        if (allowPlaceholder) {
            removeAllChildViews()
            beGone()
        }
        // The raw ad is kept for clicks and impressions; the mapped ad drives the layout choice
        // and the UI text.
        customTemplateAd = nativeCustomTemplateAd
        unityTemplateAd = adViewModel.getNativeAd(nativeCustomTemplateAd)
        addAdView(getNativeAdLayoutId(cellType, unityTemplateAd))

        adViewModel.setAdLoaded()

        updateNativeUi()

        adListener?.onAdLoaded(unityTemplateAd, this)
        showAd()
    }

    private fun getTemplateId(): String? =
        fbConfigValuesProvider.getAdConfig()?.nativeAd?.templateId

    private fun updateNativeUi() {
        viewBinding?.apply {
            adTitle?.text = unityTemplateAd?.title?.fromHtml()
            adSubTitle?.setVisibilityAndText(unityTemplateAd?.headerText)
            adKickword?.setKickWord(unityTemplateAd?.kickwordText, unityTemplateAd?.kickwordColor)
            adImage?.loadImageWithPlaceholder(unityTemplateAd?.imageUrl)
        }

        // A tap anywhere on the view is reported to the native ad as a click on its "Container"
        // asset.
        setOnClickListener {
            customTemplateAd?.performClick("Container")
        }
    }

    /**
     * Runs for clicks on the native format; it opens the mapped click-through URL and marks the ad
     * as expanded.
     */
    private fun onAdOpened() {
        openUrl(unityTemplateAd?.clickThroughUrl, false, true)
        adViewModel.isAdWasExpanded = true
    }

    private fun addAdView(nativeAdLayoutId: Int) {
        // Inflating with this as root attaches the layout and returns this frame, and the binding
        // is built from that.
        View.inflate(
            context, nativeAdLayoutId, this
        ).let {
            viewBinding = UnityAdViewBinding.bind(it)
        }
    }

    private fun addLoadingView(layoutId: Int) {
        View.inflate(context, layoutId, this)
    }

    private fun removeAllChildViews() {
        // The banner is destroyed before its views are removed; the click listener is cleared in
        // every case, so no native click handler outlives its ad.
        if (childCount > 0) {
            getAdView()?.destroy()
            removeAllViews()
        }
        setOnClickListener(null)
    }

    private fun getAdView(): AdManagerAdView? {
        // The banner is expected as the first child of adViewContainer; native layouts and an
        // empty container give null.
        return if ((viewBinding?.adViewContainer?.childCount ?: 0) > 0) {
            viewBinding?.adViewContainer?.getChildAt(0) as? AdManagerAdView
        } else {
            null
        }
    }
}

/*
 * Requests a custom-format native ad through AdLoader, using the template id from the remote
 * config's adConfig, and can show a loading layout while it waits. When the ad arrives, the view
 * inflates the layout the caller's callback picks, fills in the title, subtitle, kickword and
 * image, and shows it. The injected UnityAdViewModel holds the loading, loaded, closed, attached
 * and impression state that loadAd, showAd, closeAd and recordManualImpressionIfNeed all read or
 * set. On success the listener hears onAdLoaded with the template ad, then onDisplayAd. reset
 * drops the ad between loads, and destroy also drops the listener.
 */
package ch.valneza.unity.ui.feature.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import ch.valneza.unity.ui.base.misc.extensions.beGone
import ch.valneza.unity.ui.base.misc.extensions.beVisible
import ch.valneza.unity.ui.base.misc.extensions.fromHtml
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
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import javax.inject.Inject
import timber.log.Timber

/**
 * A native (custom format) ad of the feed, laid out with the layout the caller picks for the
 * loaded ad. Impressions are recorded by hand, once per load, when the ad is loaded and attached.
 */
class UnityNativeAdView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), UnityBaseAdView {

    /**
     * Runs before any method can touch the lateinit fields; reading them earlier would throw
     * UninitializedPropertyAccessException.
     */
    init {
        inject(this)
    }

    @Inject
    lateinit var adViewModel: UnityAdViewModel

    @Inject
    lateinit var fbConfigValuesProvider: UnityFBConfigValuesProvider

    private var adListener: UnityNativeAdListener? = null
    private var viewBinding: UnityAdViewBinding? = null
    private var unityTemplateAd: UnityTemplateAd? = null
    /**
     * Used for recordImpression and performClick, and destroyed in reset before a new request.
     */
    private var customTemplateAd: NativeCustomFormatAd? = null

    fun setAdListener(listener: UnityNativeAdListener?) {
        adListener = listener
    }

    fun setAdViewAttachedState(value: Boolean) {
        adViewModel.isAttached = value
    }

    /**
     * All three flags must hold. For example, an ad that loads while detached records nothing;
     * after setAdViewAttachedState(true), the next call records it, and later calls skip because
     * the flag is set.
     */
    fun recordManualImpressionIfNeed() {
        if (!adViewModel.isImpressionsRecorded && adViewModel.isAttached && adViewModel.isAdLoaded) {
            customTemplateAd?.let {
                adViewModel.isImpressionsRecorded = true
                it.recordImpression()
            }
        }
    }

    /**
     * Loads a native ad for the unit. A request in flight, or one with the same correlator as the
     * last, is not repeated. Without a unit id or a template id (remote config adConfig) the load
     * fails at once.
     */
    fun loadAd(
        adUnitId: String?,
        cellType: String? = null,
        getNativeAdLayoutId: (String, UnityTemplateAd) -> Int,
        correlator: String? = null,
        allowPlaceholder: Boolean = false,
        nativeAdLoadingLayoutId: Int = 0
    ) {
        // Returns without reset, so the current content and flags stay as they are.
        if (adViewModel.isAdLoading) return
        // A null correlator never matches, so loads without one always go on to a new request.
        if (correlator != null && adViewModel.lastAdsCallTime == correlator) {
            recordManualImpressionIfNeed()
            return
        }
        // Destroys the previous ad before a new one is requested.
        reset()

        val templateId = fbConfigValuesProvider.getAdConfig()?.nativeAd?.templateId
        if (adUnitId.isNullOrBlank() || templateId.isNullOrBlank()) {
            hideAd()
            adListener?.onAdFailedToLoad()
            return
        }

        // A layout id of 0 means no placeholder; allowPlaceholder true with id 0 hides the view
        // instead.
        val showPlaceholder = allowPlaceholder && nativeAdLoadingLayoutId != 0
        if (showPlaceholder) {
            View.inflate(context, nativeAdLoadingLayoutId, this)
            beVisible()
        } else {
            hideAd()
        }

        adViewModel.setAdParameters(adUnitId)
        val adLoader = AdLoader.Builder(context, adViewModel.getFullAdUnitId())
            .forCustomFormatAd(templateId, { ad ->
                Timber.d("[ads] Native Ad loaded for : $adUnitId")
                onNativeAdLoaded(ad, cellType, getNativeAdLayoutId)
            }, { _, _ ->
                openUrl(unityTemplateAd?.clickThroughUrl, false, true)
                adViewModel.isAdWasExpanded = true
            })
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    Timber.d("[ads] failed native ad request for : $adUnitId, error : $error")
                    // Clearing the loading flag keeps the guard at the top of loadAd from blocking
                    // later loads; removeAllViews drops any placeholder.
                    adViewModel.isAdLoading = false
                    removeAllViews()
                    hideAd()
                    adListener?.onAdFailedToLoad()
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()

        // Stored before the request, so a later call with the same correlator only retries the
        // impression.
        adViewModel.lastAdsCallTime = correlator
        adViewModel.isAdLoading = true
        // A new ad needs its own impression.
        adViewModel.isImpressionsRecorded = false
        adLoader.loadAd(adViewModel.getAdRequest(correlator = correlator))
    }

    private fun onNativeAdLoaded(
        ad: NativeCustomFormatAd,
        cellType: String?,
        getNativeAdLayoutId: (String, UnityTemplateAd) -> Int
    ) {
        // Drops the loading placeholder, if one was inflated.
        removeAllViews()
        customTemplateAd = ad
        val templateAd = adViewModel.getNativeAd(ad)
        unityTemplateAd = templateAd
        // A null cellType reaches the callback as "". Every binding field is optional, so a layout
        // may leave any of them out.
        viewBinding = UnityAdViewBinding.bind(View.inflate(context, getNativeAdLayoutId(cellType ?: "", templateAd), this))
        // Runs before showAd below, which reads isAdLoaded.
        adViewModel.setAdLoaded()
        viewBinding?.apply {
            adTitle?.text = templateAd.title?.fromHtml()
            adSubTitle?.setVisibilityAndText(templateAd.headerText)
            adKickword?.setKickWord(templateAd.kickwordText, templateAd.kickwordColor)
            adImage?.loadImageWithPlaceholder(templateAd.imageUrl)
        }
        // The click is reported under the asset name "Container".
        setOnClickListener { customTemplateAd?.performClick("Container") }
        adListener?.onAdLoaded(templateAd, this)
        showAd()
    }

    private fun showAd() {
        // A closed ad stays hidden even when it is loaded.
        if (adViewModel.isAdLoaded && !adViewModel.isAdClosed) {
            if (!isVisible()) {
                beVisible()
            }
            // Sent even when a loading placeholder made the view visible before the ad came.
            adListener?.onDisplayAd()
            recordManualImpressionIfNeed()
        } else {
            hideAd()
        }
    }

    fun hideAd() {
        // onHideAd is reported even when the view was already gone.
        if (isVisible()) beGone()
        adListener?.onHideAd()
    }

    /**
     * Keeps adListener, so a reused view still reports the next load.
     */
    fun reset() {
        removeAllViews()
        setOnClickListener(null)
        customTemplateAd?.destroy()
        customTemplateAd = null
        unityTemplateAd = null
        viewBinding = null
        adViewModel.reset()
    }

    override fun destroy() {
        reset()
        adListener = null
    }

    override fun closeAd() {
        adViewModel.isAdClosed = true
        hideAd()
    }

    /**
     * Sets plain text, unlike the HTML title set at load.
     */
    override fun setAdTitleText(text: String?) {
        viewBinding?.adTitle?.text = text
    }

    override fun setHref(url: String?) {
        openUrl(url, false, true)
    }

    override fun updateAdTitleVisibility() {}
}

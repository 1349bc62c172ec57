/*
 * Shows a Google Ad Manager banner inside a swipe-controllable layout. Construction injects
 * dependencies and inflates a layout whose id comes from the tenant config. loadAd picks valid
 * sizes from an activity-scoped size model and starts a request on a fresh AdManagerAdView. The
 * nested DfpAdListener then attaches that view to adViewContainer on success and calls showAd. The
 * loading, loaded, closed and expanded flags live in the injected UnityAdViewModel, so showAd and
 * loadAd's early return depend on what earlier calls and callbacks recorded there.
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
import ch.valneza.unity.sdk.model.data.UnityArticle
import ch.valneza.unity.ui.R
import ch.valneza.unity.ui.base.config.UnityTargetConfig
import ch.valneza.unity.ui.base.config.UnityTenantsGroup
import ch.valneza.unity.ui.base.domain.AdStatusController
import ch.valneza.unity.ui.base.misc.extensions.beVisibleIf
import ch.valneza.unity.ui.base.misc.extensions.getComponentActivity
import ch.valneza.unity.ui.base.misc.extensions.getScreenWidthDP
import ch.valneza.unity.ui.base.misc.extensions.isLandscapeOrientation
import ch.valneza.unity.ui.base.misc.extensions.isTablet
import ch.valneza.unity.ui.base.misc.extensions.isVisible
import ch.valneza.unity.ui.base.misc.extensions.openUrl
import ch.valneza.unity.ui.feature.ads.di.inject
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import timber.log.Timber
import java.lang.ref.WeakReference
import javax.inject.Inject

class UnityAdView : NonSwipableLayout, UnityBaseAdView {

    /**
     * Holds the loaded ad as its first child; the adView getter reads child 0 from here.
     */
    lateinit var adViewContainer: ViewGroup
    var adTitle: TextView? = null
    var adContainer: View? = null

    @Inject
    lateinit var adViewModel: UnityAdViewModel

    @Inject
    lateinit var adStatusController: AdStatusController
    /**
     * The instance most recently created by loadAd, which stays detached from adViewContainer
     * until onAdLoaded adds it.
     */
    private var adManagerAdView: AdManagerAdView? = null
    /**
     * Set from loadAd's argument or forced on by the PROMETHEUS sticky rule, and read by
     * updateAdTitleVisibility.
     */
    private var hideAdHeader = false

    @Inject
    lateinit var unityTargetConfig: UnityTargetConfig

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    // Shared with the hosting activity so that all ad views use the same size model
    private val adSizeModel: AdSizesViewModel by context.getComponentActivity()!!.viewModels { viewModelFactory }

    var adListener: UnityAdListener? = null

    /**
     * The cast assumes every child added to adViewContainer is an AdManagerAdView, as onAdLoaded
     * does.
     */
    private val adView: AdManagerAdView?
        get() {
            return if (adViewContainer.childCount > 0)
                adViewContainer.getChildAt(0) as AdManagerAdView
            else
                null
        }

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    private fun init(context: Context) {
        // Injection must come first because the layout id inflated next is read from the injected
        // unityTargetConfig.
        inject(this)

        View.inflate(context, unityTargetConfig.adsParameters.dfp.dfpAdLayoutId, this)
        // The configured layout must contain adViewContainer, while adTitle and adContainer may be
        // absent and stay null.
        this@UnityAdView.adViewContainer = findViewById(R.id.adViewContainer)!!
        this@UnityAdView.adTitle = findViewById(R.id.adTitle)
        this@UnityAdView.adContainer = findViewById(R.id.adContainer)
        if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.DISCO) {
            setSwipeEnabled(true)
        }
    }

    override fun closeAd() {
        // Once closed, showAd hides the ad instead of showing it, even after a later successful
        // load.
        adViewModel.isAdClosed = true
        adListener?.onAdClose()
        hideAd()
    }

    /**
     * Destroy and forget about the ad.
     */
    override fun destroy() {
        Timber.d("destroy")
        // The view model is reset only when an ad view was created, but the external listener is
        // cleared in every case.
        adManagerAdView?.let {
            it.destroy()
            adManagerAdView = null
            adViewModel.reset()
        }
        adListener = null
    }

    fun hideAd() {
        if (adViewContainer.isVisible()) {
            adViewContainer.visibility = View.GONE
        }
        adTitle?.let {
            if (it.isVisible()) {
                it.visibility = View.GONE
            }
        }
        adContainer?.let {
            if (it.isVisible()) {
                it.visibility = View.GONE
            }
        }
        // Listeners are notified on every call, even when everything was already hidden.
        adListener?.onHideAd()
    }

    fun isAdLoading(): Boolean {
        return adViewModel.isAdLoading
    }

    /**
     * Load ads for ID
     */
    fun loadAd(
        unitId: String?,
        story: UnityArticle? = null,
        contentUrl: String? = null,
        forceHideAdHeader: Boolean = false,
        correlator: String? = null
    ): UnityAdView {

        // When ads are globally suppressed, nothing is loaded and the header and margin rules
        // below are skipped.
        if (adStatusController.isAdsShouldBeHidden) {
            adListener?.onHideAd()
            return this
        }

        Timber.d("[ads] load ads with ID $unitId correlator = $correlator")
        hideAdHeader = forceHideAdHeader

        // For DISCO, an ad placed in a story loses its container's top margin.
        if (story != null && unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.DISCO) {
            (adContainer?.layoutParams as? MarginLayoutParams)?.apply {
                topMargin = 0
                adContainer?.layoutParams = this
            }
        }

        // Example: on PROMETHEUS, a unit id such as "home-inside-full-sticky-1" hides the header
        // even when forceHideAdHeader is false.
        if (unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS && unitId?.contains(
                "inside-full-sticky"
            ) == true
        ) {
            hideAdHeader = true
        }
        if (hideAdHeader && unityTargetConfig.unityTenantsGroup == UnityTenantsGroup.PROMETHEUS) {
            (adViewContainer.layoutParams as? MarginLayoutParams)?.apply {
                topMargin = 0
                bottomMargin = 0
                adViewContainer.layoutParams = this
            }
        }

        // If the same unit is already loaded, the request is skipped, but the header flag and
        // margins set above still take effect.
        if (adViewModel.isAdLoaded && adViewModel.isSameAdId(unitId)) {
            return this
        }

        // The ad is hidden before the blank-id check, so a null or blank id leaves the view hidden
        // with no request.
        hideAd()

        if (unitId.isNullOrBlank()) {
            return this@UnityAdView
        }

        adViewModel.setAdParameters(unitId)
        // Valid sizes depend on screen width in dp, tablet status and orientation, so the same
        // unit can get different sizes on rotation.
        val currentDeviceWidth = context.getScreenWidthDP()
        val isTab = context.isTablet()
        val isPortrait = !context.isLandscapeOrientation()
        val adSizes =
            adSizeModel.getValidAdSizes(
                adViewModel.getFullAdUnitId(),
                currentDeviceWidth,
                isTab,
                isPortrait
            )
        // With no valid size, no request is made and the ad stays hidden.
        if (adSizes.isNotEmpty()) {
            // Only the pending instance is destroyed here; any ad already attached to the
            // container stays visible until onAdLoaded replaces it.
            adManagerAdView?.destroy()
            val adManagerAdView = AdManagerAdView(context)
            adViewModel.isAdLoading = true
            adManagerAdView.setAdSizes(*adSizes.toTypedArray())
            adManagerAdView.adUnitId = adViewModel.getFullAdUnitId()
            // Weak references let the SDK callbacks outlive this view without keeping it in
            // memory.
            adManagerAdView.adListener = DfpAdListener(WeakReference(this))
            val appEventListener = DfpAppEventListener(WeakReference(this))
            adManagerAdView.appEventListener = appEventListener
            adManagerAdView.loadAd(adViewModel.getAdRequest(story, contentUrl, correlator))
            this.adManagerAdView = adManagerAdView
        }
        return this@UnityAdView
    }

    override fun pause() {
        adView?.pause()
    }

    fun reset() {
        // This destroys the attached child, which may differ from the newer adManagerAdView still
        // loading.
        if (adViewContainer.childCount > 0) {
            adView?.destroy()
            adViewContainer.removeAllViews()
        }
    }

    override fun resume() {
        adView?.resume()
        // Resuming clears the flag that onAdOpened sets when the user expanded the ad.
        adViewModel.isAdWasExpanded = false
    }

    override fun setAdTitleText(text: String?) {
        adTitle?.text = text
    }

    override fun setHref(url: String?) {
        openUrl(url, false, true)
    }

    fun showAd() {
        if (adViewModel.isAdLoaded && !adViewModel.isAdClosed) {
            if (adContainer?.visibility != View.VISIBLE) {
                adContainer?.visibility = View.VISIBLE
            }
            // onDisplayAd fires only when the container goes from not visible to visible, so
            // repeated showAd calls don't notify twice.
            if (adViewContainer.visibility != View.VISIBLE) {
                adViewContainer.visibility = View.VISIBLE
                updateAdTitleVisibility()
                adListener?.onDisplayAd()
            }
        } else {
            hideAd()
        }
    }

    override fun updateAdTitleVisibility() {
        // The title shows only if the header isn't suppressed, it has text and the container is
        // visible, so it must be updated after the container is shown.
        adTitle?.let {
            it.beVisibleIf(
                !hideAdHeader && !TextUtils.isEmpty(it.text) && adViewContainer.visibility == View.VISIBLE
            )
        }
    }

    class DfpAdListener(private val unityAdView: WeakReference<UnityAdView>) :
        AdListener() {

        override fun onAdFailedToLoad(error: LoadAdError) {
            unityAdView.get()?.apply {
                Timber.d("[ads] onAdFailedToLoad for ID=${adViewModel.getFullAdUnitId()}, error: $error")
                adViewModel.isAdLoading = false
                // Clearing isAdLoaded lets a later loadAd with the same id request again instead
                // of returning early.
                adViewModel.isAdLoaded = false
                adListener?.onAdFailedToLoad("dfp")
                this.hideAd()
            }
        }

        override fun onAdLoaded() {
            try {
                unityAdView.get()?.apply {
                    Timber.d("[ads] onAdLoaded for ID=${adViewModel.getFullAdUnitId()}")
                    adViewModel.isAdLoading = false
                    adManagerAdView?.let {
                        adViewModel.isAdLoaded = true
                        // Only a new instance replaces the child; reset destroys the previously
                        // attached ad first.
                        if (adView !== it) {
                            reset()
                            adViewContainer.addView(
                                it, FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT
                                )
                            )
                        }
                        // Requesting layout here lets the container measure the newly added ad
                        // before it is shown.
                        adViewContainer.requestLayout()
                        adListener?.onAdLoaded()
                        showAd()
                    }
                }
            } catch (e: Throwable) {
                // Any exception from the attach and show steps is printed and swallowed, so the
                // SDK callback doesn't throw.
                e.printStackTrace()
            }
        }

        override fun onAdOpened() {
            unityAdView.get()?.apply {
                adViewModel.isAdWasExpanded = true
                adListener?.onAdOpened()
            }
        }

        /**
         * Closing an expanded ad needs no action here; resume clears the expanded flag.
         */
        override fun onAdClosed() {}
    }
}

package ch.valneza.unity.ui.feature.ads

import ch.valneza.unity.ui.feature.ads.data.UnityTemplateAd

/**
 * Listener of a native ad view that also receives the loaded template ad and its view.
 */
open class UnityNativeAdListener : UnityAdListener() {
    /**
     * Delegates to the no-argument onAdLoaded.
     */
    open fun onAdLoaded(customTemplateAd: UnityTemplateAd?, parent: UnityNativeAdView) {
        onAdLoaded()
    }
}

/*
 * Listener variant whose extra onAdLoaded also receives the native ad and the hybrid view.
 */
package ch.valneza.unity.ui.feature.ads

import ch.valneza.unity.ui.feature.ads.data.UnityTemplateAd

open class UnityHybridAdViewListener : UnityAdListener() {
    open fun onAdLoaded(customTemplateAd: UnityTemplateAd?, parent: UnityHybridAdView) {
        super.onAdLoaded()
    }
}

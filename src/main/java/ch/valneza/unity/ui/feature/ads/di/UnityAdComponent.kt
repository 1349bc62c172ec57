/*
 * Lists the ad view types the injector functions can fill, all under the app scope.
 */
package ch.valneza.unity.ui.feature.ads.di

import ch.valneza.unity.di.AppScope
import ch.valneza.unity.ui.feature.ads.UnityAdView
import ch.valneza.unity.ui.feature.ads.UnityBbwAdView
import ch.valneza.unity.ui.feature.ads.UnityHybridAdView
import ch.valneza.unity.ui.feature.ads.UnityNativeAdView
import ch.valneza.unity.ui.feature.ads.UnityMelsadexAdView
import ch.valneza.unity.ui.feature.ads.UnityWaterfallAdView

@AppScope
interface UnityAdComponent {
    /**
     * Overloads are chosen by static type, so a view passed as a supertype gets only that
     * supertype's fields injected.
     */
    fun inject(adView: UnityAdView)
    fun inject(adView: UnityHybridAdView)
    fun inject(adView: UnityNativeAdView)
    fun inject(adView: UnityBbwAdView)
    fun inject(adView: UnityMelsadexAdView)
    fun inject(adView: UnityWaterfallAdView)
}

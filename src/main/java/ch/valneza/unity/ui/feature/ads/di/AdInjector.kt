/*
 * Connects each ad view type to the dependency graph: every overload creates a new ad component
 * from the base component found through the view's context and its activity, then fills the view's
 * injected fields.
 */
package ch.valneza.unity.ui.feature.ads.di

import ch.valneza.unity.ui.base.misc.extensions.getActivity
import ch.valneza.unity.ui.base.misc.extensions.unityBaseComponent
import ch.valneza.unity.ui.feature.ads.UnityAdView
import ch.valneza.unity.ui.feature.ads.UnityBbwAdView
import ch.valneza.unity.ui.feature.ads.UnityHybridAdView
import ch.valneza.unity.ui.feature.ads.UnityNativeAdView
import ch.valneza.unity.ui.feature.ads.UnityMelsadexAdView
import ch.valneza.unity.ui.feature.ads.UnityWaterfallAdView

/**
 * The base component comes from the activity behind the view's context, so call this once that
 * context leads to an activity; otherwise null is handed to the builder.
 */
fun inject(unityAdView: UnityAdView) {
    DaggerUnityAdComponent
        .builder()
        .unityBaseAppComponent(unityAdView.context.getActivity()?.unityBaseComponent)
        .build()
        .inject(unityAdView)
}

/**
 * Every call builds its own component, so objects scoped to it are not shared between views
 * injected by separate calls.
 */
fun inject(unityAdView: UnityHybridAdView) {
    DaggerUnityAdComponent
        .builder()
        .unityBaseAppComponent(unityAdView.context.getActivity()?.unityBaseComponent)
        .build()
        .inject(unityAdView)
}

fun inject(unityAdView: UnityNativeAdView) {
    DaggerUnityAdComponent
        .builder()
        .unityBaseAppComponent(unityAdView.context.getActivity()?.unityBaseComponent)
        .build()
        .inject(unityAdView)
}

fun inject(unityBbwAdView: UnityBbwAdView) {
    DaggerUnityAdComponent
        .builder()
        .unityBaseAppComponent(unityBbwAdView.context.getActivity()?.unityBaseComponent)
        .build()
        .inject(unityBbwAdView)
}

fun inject(adView: UnityMelsadexAdView) {
    DaggerUnityAdComponent
        .builder()
        .unityBaseAppComponent(adView.context.getActivity()?.unityBaseComponent)
        .build()
        .inject(adView)
}

fun inject(adView: UnityWaterfallAdView) {
    DaggerUnityAdComponent
        .builder()
        .unityBaseAppComponent(adView.context.getActivity()?.unityBaseComponent)
        .build()
        .inject(adView)
}

package ch.valneza.disco.ui.screens.splash

import ch.valneza.disco.domain.analytics.firebase.FirebaseEventsTracker
import ch.valneza.disco.domain.analytics.firebase.FirebaseScreenViewTracker
import ch.valneza.unity.disco.base.domain.analytics.parcely.ParselyAnalyticsHelper
import ch.valneza.unity.paywall.domain.PaywallManager
import javax.inject.Inject

/**
 * The objects of the splash screen's activity graph that listen to app-wide state: SplashActivity
 * unregisters them in onDestroy, as MainActivity does for its own graph.
 */
class SplashActivityDestroyHandler @Inject constructor(
    val destroyListener: PaywallManager,
    val firebaseEventsTracker: FirebaseEventsTracker,
    val firebaseScreenViewTracker: FirebaseScreenViewTracker,
    val lifecycleObserver: ParselyAnalyticsHelper
)

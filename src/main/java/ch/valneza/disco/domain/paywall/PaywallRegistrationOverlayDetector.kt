package ch.valneza.disco.domain.paywall

import androidx.appcompat.app.AppCompatActivity
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController
import ch.valneza.disco.ui.navigation.stack.NavigationScreen
import ch.valneza.disco.ui.screens.main.domain.ActiveCategoriesManagerProvider
import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences
import javax.inject.Inject

/**
 * Decides when the registration overlay of a fresh install is due: the activity is resumed, the
 * front page category is shown, no overlay is on top, it was not tracked since the last resume,
 * and the fresh-install overlay was never tracked before.
 */
@ActivityScope
class PaywallRegistrationOverlayDetector @Inject constructor(
    private val activity: AppCompatActivity,
    private val topNavigatorController: TopNavigatorController,
    private val activeCategoriesManagerProvider: ActiveCategoriesManagerProvider,
    private val paywallEventsPreferences: PaywallEventsPreferences
) {

    interface Listener {
        fun onRegistrationOverlayActivate()
    }

    var listener: Listener? = null
    var lastScreen: NavigationScreen? = null
    var lastOverlayScreen: NavigationScreen? = null
    var isResumed = false
    var wasTracked = false
    var isRegistrationCategory = false

    fun init() {
        topNavigatorController.addListener(PaywallRegistrationOverlayDetectorScreenListener(this))
        topNavigatorController.addOverlayListener(PaywallRegistrationOverlayDetectorOverlayListener(this))
        activeCategoriesManagerProvider.addListener(PaywallRegistrationOverlayDetectorCategoryListener(this))
        activity.lifecycle.addObserver(PaywallRegistrationOverlayDetectorLifecycleObserver(this))
    }

    fun trackRegistrationOverlay() {
        if (isResumed && !wasTracked && isRegistrationCategory && lastOverlayScreen == null &&
            !paywallEventsPreferences.isFreshAppInstallPaywallTrack()
        ) {
            wasTracked = true
            listener?.onRegistrationOverlayActivate()
        }
    }
}

/*
 * Runs the detector's tracking again when navigation reaches a new screen, and records that screen
 * first.
 */
package ch.valneza.disco.domain.paywall

import ch.valneza.disco.ui.navigation.controller.top.NavigationEvent
import ch.valneza.disco.ui.navigation.base.Screens.C1PaywallOverlayScreen

class PaywallRegistrationOverlayDetectorScreenListener(val paywallRegistrationOverlayDetector: PaywallRegistrationOverlayDetector) :
    Function1<NavigationEvent, Unit> {
    override fun invoke(event: NavigationEvent) {
        // Leaving a C1PaywallOverlayScreen neither updates lastScreen nor runs tracking, whatever
        // screen comes next.
        if (this.paywallRegistrationOverlayDetector.lastScreen != event.currentScreen && event.previousScreen !is C1PaywallOverlayScreen) {
            this.paywallRegistrationOverlayDetector.lastScreen = event.currentScreen
            this.paywallRegistrationOverlayDetector.trackRegistrationOverlay()
        }
    }
}

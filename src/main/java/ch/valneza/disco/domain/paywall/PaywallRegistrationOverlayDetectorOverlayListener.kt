/*
 * Runs the detector's tracking again only when an overlay event names a screen different from the
 * last one seen, and records that screen first.
 */
package ch.valneza.disco.domain.paywall

import ch.valneza.disco.ui.navigation.controller.top.OverlayEvent

class PaywallRegistrationOverlayDetectorOverlayListener(val paywallRegistrationOverlayDetector: PaywallRegistrationOverlayDetector) :
    Function1<OverlayEvent, Unit> {
    override fun invoke(event: OverlayEvent) {
        // Repeated events for the same screen do nothing, so tracking runs once per change of
        // overlay screen.
        if (this.paywallRegistrationOverlayDetector.lastOverlayScreen != event.screen) {
            this.paywallRegistrationOverlayDetector.lastOverlayScreen = event.screen
            this.paywallRegistrationOverlayDetector.trackRegistrationOverlay()
        }
    }
}

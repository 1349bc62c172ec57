package ch.valneza.disco.domain.paywall

import ch.valneza.unity.disco.base.misc.helpers.UniversalCallback

/**
 * Splash-screen callback of the C1 device tracking of a fresh install: once the device is tracked,
 * the registration overlay is tracked and its response (null on error) is handed on.
 */
class DeviceTrackingCallback(
    private val paywallRegistrationOverlayManager: PaywallRegistrationOverlayManager,
    private val onTrackingResult: (String?) -> Unit
) : UniversalCallback<String?> {

    override fun onResult(result: String?) {
        paywallRegistrationOverlayManager.trackRegistrationOverlay(onTrackingResult)
    }

    override fun onError() {
        onTrackingResult(null)
    }
}

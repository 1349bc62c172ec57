/*
 * Keeps the detector's resume state in step with the observed lifecycle. Only resume and pause are
 * handled; other events are ignored.
 */
package ch.valneza.disco.domain.paywall

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import timber.log.Timber

class PaywallRegistrationOverlayDetectorLifecycleObserver(val paywallRegistrationOverlayDetector: PaywallRegistrationOverlayDetector) :
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Each resume also clears wasTracked. A pause only clears isResumed and leaves wasTracked
        // as it is.
        if (event == Lifecycle.Event.ON_RESUME) {
            Timber.d("PWD Paywall overlay Lifecycle.Event.ON_RESUME")
            this.paywallRegistrationOverlayDetector.isResumed = true
            this.paywallRegistrationOverlayDetector.wasTracked = false
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            Timber.d("PWD Paywall overlay Lifecycle.Event.ON_PAUSE")
            this.paywallRegistrationOverlayDetector.isResumed = false
        }
    }
}

/*
 * Ties paywall entitlement loading to an activity's lifecycle. init registers an observer that
 * attaches three listeners on ON_CREATE: remote-config loading, app state and the entitlement-load
 * handler. On ON_DESTROY the observer detaches the same listeners and tells PaywallManager to
 * clean up. Every path that starts a load (app resume, a config load that lifts the C1 overlay,
 * and a request from the token provider) goes through makeEntitlementCall, which skips the load
 * while the C1 overlay is active.
 */
package ch.valneza.unity.paywall.domain.initializers

import androidx.lifecycle.Lifecycle

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.initializers.ActivityInitializer
import ch.valneza.unity.domain.usecases.app.ApplicationStateManager
import ch.valneza.unity.domain.usecases.firebase.FirebaseConfigManager
import ch.valneza.unity.paywall.domain.PaywallManager
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.domain.piano.PaywallPianoInitializer
import ch.valneza.unity.paywall.misc.utils.PianoPaywallUtils
import ch.valneza.unity.piano.domain.entitlement.EntitlementLoadHandler

import timber.log.Timber

@ActivityScope
class PaywallActivityInitializer(
        val paywallManager: PaywallManager,
        val paywallPianoInitializer: PaywallPianoInitializer,
        val paywallSystemManager: PaywallSystemManager,
        val pianoPaywallUtils: PianoPaywallUtils,
        private val firebaseConfigManager: FirebaseConfigManager,
        private val  applicationStateManager: ApplicationStateManager
    ) : ActivityInitializer {

    /**
     * Set on ON_DESTROY and cleared on ON_CREATE; in the code here it is read only by the warning
     * log in handleResume.
     */
    private var isDestroyed = false
    /**
     * Holds the overlay state seen at the previous config load and starts as false;
     * firebaseConfigListener compares against it to detect the overlay turning off.
     */
    private var isC1OverlayActive = false

    private fun handleResume() {
        // Without an initialized Piano setup nothing is loaded and no token is checked; the log
        // records the activity's destroyed flag at that moment.
        if (!paywallPianoInitializer.isPianoInitialized()) {
            Timber.w("Bug with Activity status " + isDestroyed)
            return
        }
        makeEntitlementCall()
        // For OIDC logins with a signed-in user, the refresh token is checked after the
        // entitlement request has been started.
        if (paywallSystemManager.isOIDCLogin() && paywallPianoInitializer.provideOIDCController().isUserLoggedIn()) {
            paywallPianoInitializer.provideOIDCController().checkRefreshToken()
        }
    }

    /**
     * Shared by the resume, config-loaded and handler paths. It returns without loading while the
     * C1 overlay is active; otherwise it builds parameters through PianoPaywallUtils and hands
     * them to the entitlement controller.
     */
    private fun makeEntitlementCall() {
        if (paywallSystemManager.isC1PaywallOverlayActive()) {
            return
        }

        val entitlementLoadingParameters = pianoPaywallUtils.providerEntitlementLoadingParameters()
        paywallPianoInitializer.providePianoEntitlementController().loadEntitlement(entitlementLoadingParameters)
    }

    override fun init(activity: FragmentActivity) {
        activity.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Removing the listeners here stops the app-wide managers and the token provider
                // from calling back into this activity-scoped object after its activity is gone.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    isDestroyed = true
                    firebaseConfigManager.removeFirebaseLoadingListener(firebaseConfigListener)
                    applicationStateManager.removeAppStateListener(appStateListener)
                    paywallPianoInitializer.providePianoEntitlementTokenProvider().removeEntitlementLoadListener()
                    paywallManager.onDestroy()
                }
                if (event == Lifecycle.Event.ON_CREATE) {
                    isDestroyed = false
                    firebaseConfigManager.addFirebaseLoadingListener(firebaseConfigListener)
                    applicationStateManager.addAppStateListener(appStateListener)
                    paywallPianoInitializer.providePianoEntitlementTokenProvider().setEntitlementLoadListener(entitlementLoadHandler)
                }
            }
        })
    }

    /**
     * Only resume triggers work; pause is ignored.
     */
    private val appStateListener: ApplicationStateManager.AppStateListener = object : ApplicationStateManager.AppStateListener {
        override fun  onApplicationResume() {
            handleResume()
        }

        override fun onApplicationPause() {}
    }

    val firebaseConfigListener = object : FirebaseConfigManager.FirebaseConfigLoadingListener {
        override fun onLoadingFinished() {
            // Worked cases: a previous false and current true makes no call, a previous true and
            // current false loads the entitlement, and false then false makes no call.
            val currentIsOverlayActive = paywallSystemManager.isC1PaywallOverlayActive()
            // Essa verificação garante que, apenas no momento em que o server retornar uma config em que não há
            // bloqueio por overlay, será disparado o entitlement.
            if (isC1OverlayActive != currentIsOverlayActive && !currentIsOverlayActive) {
                makeEntitlementCall()
            }
            // The value is stored after the check, so the next config load compares against this
            // one.
            isC1OverlayActive = currentIsOverlayActive
        }
    }

    private val entitlementLoadHandler: EntitlementLoadHandler = object : EntitlementLoadHandler {
        // A reload asked for by the token provider still goes through the overlay check in
        // makeEntitlementCall.
        override fun loadEntitlement() = makeEntitlementCall()
    }
}

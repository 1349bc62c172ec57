/*
 * Shows a splash screen and then starts MainActivity once, either at once or after a device
 * tracking result arrives, while a timeout runnable is also posted. The main-looper handler and
 * the mainLaunched flag are the shared state: launchMainActivity starts the main screen only on
 * its first call, clears every pending post, forwards a non-empty tracking result and the incoming
 * extras, and finishes. onDestroy sets the same flag so later callbacks do nothing, then
 * unregisters tracker listeners held by the destroy handler. Both lateinit fields must be assigned
 * before onCreate, or reading them throws.
 */
package ch.valneza.disco.ui.screens.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Window
import ch.valneza.disco.domain.paywall.DeviceTrackingCallback
import ch.valneza.disco.domain.paywall.PaywallRegistrationOverlayManager
import ch.valneza.disco.ui.screens.MainActivity
import ch.valneza.disco.ui.screens.base.BaseActivity
import timber.log.Timber

class SplashActivity : BaseActivity() {

    /**
     * Set by the first launch or by onDestroy; any later launchMainActivity call returns early.
     */
    private var mainLaunched = false
    /**
     * Posts run on the UI thread, and removeCallbacksAndMessages(null) clears every pending one,
     * the timeout included.
     */
    private val handler = Handler(Looper.getMainLooper())
    lateinit var paywallRegistrationOverlayManager: PaywallRegistrationOverlayManager
    lateinit var splashActivityDestroyHandler: SplashActivityDestroyHandler

    public override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is added, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        paywallRegistrationOverlayManager.paywallManager.isValidationTrackingRequired = false
        // Posted before the branch, so the timeout is pending in both paths until a launch or
        // onDestroy removes it.
        handler.postDelayed(SplashTimeoutRunnable(this), TIMEOUT_MS)
        // Only a fresh install whose paywall tracking is still pending waits for the device tracking result
        if (((paywallRegistrationOverlayManager.appUpdateStatusDetector.appVersionPreferences.previousAppVersionCode == 0).not()) || paywallRegistrationOverlayManager.paywallEventsPreferences.isFreshAppInstallPaywallTrack()) {
            launchMainActivity(null)
        } else {
            // The result is re-posted to the main handler, so the launch runs on the UI thread
            // whichever thread delivers it.
            paywallRegistrationOverlayManager.paywallApproachController.trackDevice(DeviceTrackingCallback(
                    paywallRegistrationOverlayManager,
                    { firstInstallTrackingResult ->
                        handler.post {
                            launchMainActivity(firstInstallTrackingResult)
                        }
                    }
            ))
        }
    }

    fun launchMainActivity(result: String?) {
        Timber.d("start main activity $result")
        if (mainLaunched) {
            return
        }
        mainLaunched = true
        handler.removeCallbacksAndMessages(null)
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // A null or empty result adds no FIRST_START_TRACK_RESULT extra.
        if (result.isNullOrEmpty().not()) {
            intent.putExtra("FIRST_START_TRACK_RESULT", result)
        }
        // The incoming extras are added afterwards, so an incoming extra with the same key
        // replaces the tracking result.
        this.intent.extras?.let {
            intent.putExtras(it)
        }
        startActivity(intent)
        finish()
    }

    public override fun onDestroy() {
        // Blocks any later launch from the tracking callback and drops the pending timeout.
        mainLaunched = true
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        // Runs after super.onDestroy: notifies the destroy listener, removes both trackers'
        // listeners from their providers, then notifies the lifecycle observer.
        val destroyHandler = splashActivityDestroyHandler
        destroyHandler.destroyListener.onDestroy()
        val eventsTracker = destroyHandler.firebaseEventsTracker
        eventsTracker.appStateProvider.removeAppStateListener(eventsTracker.appStateListener)
        eventsTracker.localTrackingProvider.removeLocalTrackingListener(eventsTracker)
        val screenViewTracker = destroyHandler.firebaseScreenViewTracker
        screenViewTracker.localTrackingProvider.removeLocalTrackingListener(screenViewTracker.localTrackingListener)
        destroyHandler.lifecycleObserver.onDestroy()
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
        /**
         * 7000 ms, that is 7 seconds, before the posted timeout runnable runs.
         */
        const val TIMEOUT_MS: Long = 7000
    }
}

/*
 * Tracks a registration-overlay paywall event and, when the result is an overlay, opens the login
 * screen. On construction it registers itself as the detector's listener. When the detector fires,
 * it sets the fresh-install flag and collects the tracking flow on a global coroutine. Each
 * emission is filtered, and any usable tracking response is posted to the main thread for
 * navigation.
 */
package ch.valneza.disco.domain.paywall

import android.os.Handler
import android.os.Looper

import ch.valneza.unity.disco.base.domain.app.UserStatusProvider
import ch.valneza.unity.paywall.config.PaywallConfig
import ch.valneza.unity.paywall.data.local.PaywallEventsPreferences
import ch.valneza.unity.paywall.domain.PaywallApproachController
import ch.valneza.unity.paywall.domain.PaywallManager
import ch.valneza.unity.paywall.model.TrackResult
import ch.valneza.unity.paywall.model.paywall.PaywallTrackingModel
import ch.valneza.unitysdk.data.repository.util.Resource
import ch.valneza.unitysdk.data.repository.util.Resource.Status

import ch.valneza.disco.domain.appupdate.AppUpdateStatusDetector
import ch.valneza.disco.ui.navigation.controller.top.TopNavigatorController

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import timber.log.Timber

class PaywallRegistrationOverlayManager(
    val paywallApproachController: PaywallApproachController,
    val appUpdateStatusDetector: AppUpdateStatusDetector,
    val paywallEventsPreferences: PaywallEventsPreferences,
    val paywallManager: PaywallManager,
    val paywallRegistrationOverlayDetector: PaywallRegistrationOverlayDetector,
    private val topNavigatorController: TopNavigatorController,
    private val userStatusProvider: UserStatusProvider,
    val paywallConfig: PaywallConfig
) {
    /**
     * Tracks the registration overlay paywall event and passes the overlay tracking response
     * to the callback, or null on error
     */
    fun trackRegistrationOverlay(overlayCallback: ((String?) -> Unit)) {
        // The flag is set before the request is made, so it stays set even if tracking later
        // fails.
        paywallEventsPreferences.setFreshAppInstallPaywallTrack(true)
        val paywallTrackingModel = PaywallTrackingModel(
            "",
            "",
            "",
            "registration_overlay"
        )
        // The coroutine is not tied to this object's lifetime, and the callback runs on it rather
        // than on the main thread.
        GlobalScope.launch {
            // Every emission goes through handleResponse, so the callback can run more than once
            // if the flow emits several results.
            paywallManager.trackPaywallEvent(paywallTrackingModel).collect(object : FlowCollector<Resource<out TrackResult?>> {
                override suspend fun emit(value: Resource<out TrackResult?>) {
                    handleResponse(value, overlayCallback)
                }
            })
        }
    }

    init {
        // Assigning the listener replaces any listener already set on the detector.
        paywallRegistrationOverlayDetector.listener = object : PaywallRegistrationOverlayDetector.Listener {
            override fun onRegistrationOverlayActivate() {
                // Errors reach this callback as null and are ignored, so no navigation happens.
                trackRegistrationOverlay { trackingResponse ->
                    trackingResponse?.let { openLoginScreen(it) }
                }
            }
        }
    }

    /**
     * A SUCCESS status without data, or with a paywallType other than "overlay", never calls the
     * callback. Statuses other than SUCCESS and ERROR are also dropped.
     */
    private fun handleResponse(resource: Resource<out TrackResult?>, callback: (String?) -> Unit) {
        when (resource.status) {
            Status.SUCCESS -> {
                val data = resource.data
                if (data != null && data.paywallType == "overlay") {
                    callback(data.trackingResponse)
                }
            }
            Status.ERROR -> {
                Timber.d(resource.error)
                callback(null)
            }
            else -> Unit
        }
    }

    // Tracking responses arrive on a background coroutine, navigation has to run on the main thread
    fun openLoginScreen(trackingResponse: String) {
        // The post runs asynchronously, after the main thread's current work finishes.
        Handler(Looper.getMainLooper()).post {
            topNavigatorController.openLoginScreen(trackingResponse)
        }
    }
}

/*
 * Builds a multi-line report with one "label: value" line per fact, headed by the app name and the
 * paywall system in use. Every value is read from the injected collaborators at the moment of the
 * call, and nothing is cached between calls.
 */
package ch.valneza.disco.domain.paywall

import ch.valneza.disco.R
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.domain.misc.string.StringProvider
import ch.valneza.unity.paywall.config.PaywallType
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.events.PaywallEventsStore
import ch.valneza.unity.piano.domain.entitlement.PianoEntitlementController
import ch.valneza.unity.piano.domain.events.PianoEventsLogger
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils

/**
 * The text of the hidden paywall info screen: which paywall system runs (C1 overlay or Piano) and
 * the last paywall events that the C1 store and the Piano logger kept.
 */
class PaywallInfoUtils(
    val stringProvider: StringProvider,
    val paywallUtils: PaywallUtils,
    val oidcLoginController: OIDCLoginController,
    val eventsStore: PaywallEventsStore,
    val pianoEntitlementController: PianoEntitlementController,
    val pianoEventsLogger: PianoEventsLogger,
    val unityPreferences: UnityPreferenceUtils,
    val paywallSystemManager: PaywallSystemManager
) {

    fun paywallInfoString(): String {
        // The when is used as an expression over the PaywallType enum, so it must cover every
        // constant. A new paywall type will not compile until it gets a label here.
        val type = when (paywallSystemManager.getCurrentPaywallType()) {
            PaywallType.PIANO -> "Piano"
            PaywallType.PAYWALL_OLD -> "C1"
        }
        // The store is read once and serves the three C1 lines.
        val store = eventsStore.store
        // Each value is joined with string concatenation, so booleans print as true or false and a
        // null value prints as the text null. The Piano event log comes last and is appended as it
        // is.
        return stringProvider.getString(R.string.app_name) + " paywall: " + type + "\n" +
                "Forced Piano overlays: " + unityPreferences.isForceUsePianoOverlays + "\n" +
                "Forced Piano login: " + unityPreferences.isForceUsePianoLogin + "\n" +
                "User logged in: " + paywallUtils.isUserLoggedIn + "\n" +
                "Entitlement expired: " + pianoEntitlementController.isCurrentEntitlementTokenExpired() + "\n" +
                "C1 login: " + store.getLoginState() + "\n" +
                "C1 logout: " + store.getLogoutState() + "\n" +
                "C1 last overlay: " + store.getLastPaywallTrackingOverlayResponse() + "\n" +
                "Piano events: " + pianoEventsLogger.getLog()
    }
}

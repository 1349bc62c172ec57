/*
 * Builds Piano entitlement loading parameters from the login and subscription state. With no login
 * on either side it sends device data, a receipt and flags. Otherwise it sends a user id with
 * fewer flags.
 */
package ch.valneza.unity.paywall.misc.utils

import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.paywall.domain.PaywallSystemManager
import ch.valneza.unity.paywall.domain.piano.PianoUserStatusProvider
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import ch.valneza.unity.piano.model.entitlement.EntitlementLoadingParameters

class PianoPaywallUtils(
    private val paywallUtils: PaywallUtils,
    private val pianoUserStatusProvider: PianoUserStatusProvider,
    private val oidcLoginController: OIDCLoginController,
    val paywallSystemManager: PaywallSystemManager
) {

    fun providerEntitlementLoadingParameters(): EntitlementLoadingParameters {
        // The anonymous branch needs both login checks to be false, so a login on either side
        // switches to id-based parameters. Boolean flags travel as the strings "yes" or "no".
        return if (!paywallUtils.isUserLoggedIn() && !oidcLoginController.isUserLoggedIn()) {
            EntitlementLoadingParameters(
                deviceID = pianoUserStatusProvider.deviceId,
                hasSubscription = (if (pianoUserStatusProvider.hasSubscription()) "yes" else "no"),
                adFree = (if (pianoUserStatusProvider.isAdFree) "yes" else "no"),
                epaper = (if (pianoUserStatusProvider.isEPaper) "yes" else "no"),
                receipt = pianoUserStatusProvider.receipt,
                isOldMobileAboSubscription = pianoUserStatusProvider.isOldMobileAboSubscription
            )
        } else {
            // The id source depends on the paywall system's OIDC mode, not on which check saw the
            // login. In OIDC mode, missing user data leaves c1 null.
            val userId = if (paywallSystemManager.isOIDCLogin()) {
                oidcLoginController.oidcUserData?.c1UserId
            } else {
                paywallUtils.userId
            }
            EntitlementLoadingParameters(
                c1 = userId,
                hasSubscription = (if (pianoUserStatusProvider.hasSubscription()) "yes" else "no"),
                isOldMobileAboSubscription = pianoUserStatusProvider.isOldMobileAboSubscription,
                isPurchaseSynchronized = pianoUserStatusProvider.isPurchaseSynchronized,
            )
        }
    }
}

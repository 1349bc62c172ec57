/*
 * Decides which paywall and which login system the app uses, based on a local preference override
 * and the remote Piano configuration. It also exposes OIDC URLs and settings taken from
 * OIDCParametersProvider. The C1 checks are derived from these decisions, so changing
 * getCurrentPaywallType or isOIDCLogin also changes isC1PaywallOverlayActive and
 * isC1ValidationEnabled.
 */
package ch.valneza.unity.paywall.domain

import ch.valneza.unity.di.ActivityScope
import ch.valneza.unity.disco.base.domain.paywall.PaywallCredentialsProvider
import ch.valneza.unity.disco.base.domain.paywall.PaywallUtils
import ch.valneza.unity.paywall.config.PaywallType
import ch.valneza.unity.piano.api.Piano
import ch.valneza.unity.piano.data.PianoRemoteConfigParametersProvider
import ch.valneza.unity.piano.domain.oidc.OIDCParametersProvider
import ch.valneza.unity.piano.model.config.OIDCLoginConfig
import ch.valneza.unitysdk.data.local.UnityPreferenceUtils

@ActivityScope
class PaywallSystemManager(
    private val paywallUtils: PaywallUtils,
    private val provider: PianoRemoteConfigParametersProvider,
    private val paywallCredentialsProvider: PaywallCredentialsProvider,
    private val unityPreferenceUtils: UnityPreferenceUtils,
    private val oidcParametersProvider: OIDCParametersProvider,
) {
    fun getCurrentPaywallType(): PaywallType {
        // The local force flag wins over remote config. Otherwise a missing config, or an enabled
        // value that is false or null, gives PAYWALL_OLD; only enabled == true gives PIANO.
        return when {
            unityPreferenceUtils.isForceUsePianoOverlays -> {
                PaywallType.PIANO
            }
            provider.getCurrentPianoFBConfigInfo()?.enabled != true -> {
                PaywallType.PAYWALL_OLD
            }
            else -> {
                PaywallType.PIANO
            }
        }
    }

    fun getOIDCConfig(): OIDCLoginConfig? {
        return provider.getCurrentOIDCLoginConfig()
    }

    fun getOIDCLoginUrl(): String?
    = oidcParametersProvider.getOIDCLoginUrl()

    fun getOIDCLogoutUrl() =
        oidcParametersProvider.getOIDCLogoutUrl()

    /**
     * The force flag is checked first. Otherwise the result is true only when the remote OIDC
     * config exists and useOIDCLoginFlow is true, so a null config means false.
     */
    fun isOIDCLogin() : Boolean  {
        return when {
            unityPreferenceUtils.isForceUsePianoLogin -> {
                true
            }
            else -> {
                provider.getCurrentOIDCLoginConfig()?.useOIDCLoginFlow == true
            }
        }

    }

    fun isC1PaywallOverlayActive(): Boolean = getCurrentPaywallType() == PaywallType.PAYWALL_OLD

    /**
     * A null answer from the provider counts as false.
     */
    fun shouldSendPurchaseInfo() = oidcParametersProvider.shouldSendPurchaseInfo() ?: false

    fun isC1ValidationEnabled() = !isOIDCLogin()

    companion object {
        // Applies the same rule as the remote branch of getCurrentPaywallType, but reads the
        // config statically through Piano and ignores the force preference. With that preference
        // set, it can disagree with isC1PaywallOverlayActive.
        fun isOldPaywallOverlay() : Boolean {
            var enabled = Piano.provideRemoteConfigParameters()
                .getCurrentPianoFBConfigInfo()?.enabled
            return enabled != true
        }
    }
}

/*
 * Carries the options a login screen opens with, as a serializable paywall model.
 */
package ch.valneza.unity.paywall.model

import ch.valneza.unity.disco.base.model.PaywallFeed

class LoginFragmentModel(
    val isOpenedFromReminder: Boolean,
    val openUrl: String? = null,
    val isHideBackground: Boolean = false,
    val trackingResultString: String? = null,
    val paywallFeed: PaywallFeed? = null,
    val isPurchaseLogin: Boolean = false
) : PaywallModel() {
    /**
     * isPurchaseLogin is left out of this text.
     */
    override fun toString(): String {
        return "isOpenedFromReminder=$isOpenedFromReminder, openUrl=$openUrl, isHideBackground=$isHideBackground, trackingResultString=$trackingResultString, paywallFeed=$paywallFeed"
    }
}

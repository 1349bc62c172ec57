/*
 * Callbacks a login or paywall screen uses to report results and ask its host for navigation.
 */
package ch.valneza.unity.paywall.ui

import ch.valneza.unity.disco.base.model.PaywallFeed

interface LoginFragmentListener {

    fun onLoginFail(feed: PaywallFeed?)

    fun onLoginSuccess(isRegistration: Boolean)

    fun onLoginSuccessFromDetails(feed: PaywallFeed?)

    fun onBackButtonPressed(feed: PaywallFeed?)

    fun onUserPurchasedAbo()

    fun onPaywallOverlayConversion()

    fun onOpenLogin()

    fun closePaywallOverlay()

    fun onLogout()

    fun openNativeLogin()

    fun openAboScreen()

    val lastCloseStatus: Int

    /**
     * Distinct integer codes from 1 to 6 for ways a flow can end. Because lastCloseStatus is an
     * Int, it can carry them.
     */
    companion object {
        const val USER_LOGIN = 1
        const val CLOSE_BUTTON = 2
        const val CLOSE_PAYWALL_EVENT = 3
        const val LOGIN_FAILED = 4
        const val OPEN_ABO_SCREEN = 5
        const val PURCHASED_ABO = 6
    }
}

package app.mobile.core.ui.screens.menu.model

import ch.valneza.unity.paywall.model.paywall.PaywallUser

/**
 * The user's status as the menu shows it: logged in or not, with an active in-app subscription or
 * day pass, or a subscription of the web site.
 */
data class UserStatus(
    val isUserLoggedIn: Boolean,
    val isActivePaywall: Boolean,
    val isWebSubscriber: Boolean,
    val paywallUser: PaywallUser?
) {
    /** A subscriber of either kind needs no abo offer. */
    val isSubscriber: Boolean
        get() = isActivePaywall || isWebSubscriber
}

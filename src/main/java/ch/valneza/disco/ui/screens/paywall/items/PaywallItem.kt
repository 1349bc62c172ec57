package ch.valneza.disco.ui.screens.paywall.items

/** One row of the account (paywall user) list. */
sealed class PaywallItem

/** Empty space of the given height in dp. */
data class PaywallSpacer(val heightDp: Int) : PaywallItem()

/** The logged-in user's name and e-mail; each may be missing. */
data class PaywallUserInfo(
    val firstName: String?,
    val lastName: String?,
    val email: String?
) : PaywallItem()

/** The user's subscription state, as a line of text. */
data class PaywallSubscriptionInfo(val text: String) : PaywallItem()

/** The logout row with its label. */
data class PaywallLogoutItem(val text: String) : PaywallItem()
